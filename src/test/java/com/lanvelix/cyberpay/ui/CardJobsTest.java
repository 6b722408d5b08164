package com.lanvelix.cyberpay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cbframework.session.SessionManager;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.SessionState;
import com.valbedor.authplugin.activity.DebitCardAuth;
import com.valbedor.authplugin.activity.Initialize;
import com.valbedor.authplugin.activity.ResultInfo;
import com.valbedor.authplugin.core.InputState;
import com.valbedor.authplugin.util.AuthPluginData;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.auth.AuthPluginServer;
import stub.bank.BankServer;

/**
 * The bank-card jobs C1-C6 of a logged-in customer (zhangsan, seeded in bank.json) against the
 * bank stand-in: card manager, binding an own and another bank's card, limits, import, pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

    private static final String CUSTOMER = "100000000001";
    private static final String MOBILE = "13800000001";
    private BankServer server;

    @Before
    public void startAndLogIn() throws Exception {
        server = new BankServer();
        server.start(BankServer.DEFAULT_PORT);
        // The application's start-up ran before the stand-in was up: the handshake is tried again,
        // as a screen opening without a session does.
        await(() -> SessionManager.getState() == 2 || SessionManager.getState() >= 4);
        SessionManager.login();
        await(() -> SessionManager.getState() >= 4);
        JSONObject login = new JSONObject().put("LGNTYPE", "02").put("LGNNAME", "zhangsan")
                .put("PWD", StringUtils.encrypt("abcd1234"));
        assertEquals("AAAAAAA", ServerRequests.postAction(login, "login").getString("RETCODE"));
        // as the login and the e-account query keep the customer and the holder's identity
        GlobalState.loginUser.setCustomerNo(CUSTOMER);
        GlobalState.loginUser.setCertNo("110101199001011234");
        GlobalState.loginUser.setName("张三");
    }

    @After
    public void stop() {
        // the app keeps its dialogs in static fields: close them with this test's windows
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        server.stop();
    }

    // ------------------------------------------------------------------ C1

    @Test
    public void c1CardManagerListsAndDeletesACommonCard() throws Exception {
        BankManagerActivity manager = open(BankManagerActivity.class, new Intent());
        await(() -> manager.bankAdapter.getCount() == 2);
        // the swipe menu of the other bank's card, then the confirmation
        manager.bankListView.getChildAt(1).findViewById(R.id.item_right).performClick();
        assertEquals(manager.getString(R.string.notice_msg_commond_card_delete), dialogText());
        pressOk();
        await(() -> cards().length() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, manager.bankAdapter.getCount());
        assertEquals("6217000000000001", manager.bankList.get(0).getAccNo());

        BankManagerActivity again = open(BankManagerActivity.class, new Intent());
        await(() -> again.bankAdapter.getCount() == 1);
    }

    @Test
    public void c1BoundCardIsChangedOnlyWithAnEmptyEAccount() throws Exception {
        GlobalState.loginUser.setBindFlag("1");
        BankManagerActivity manager = open(BankManagerActivity.class, new Intent());
        await(() -> manager.bankAdapter.getCount() == 2);
        manager.findViewById(R.id.ll_binding_account).performClick();
        await(() -> manager.getString(R.string.change_bindingaccount_msg).equals(dialogText()));
        assertNull(shadowOf(manager).getNextStartedActivity());

        server.state().find("eaccounts", "CSTNO", CUSTOMER).put("BALAMT", "0.01");
        manager.findViewById(R.id.ll_binding_account).performClick();
        Intent next = awaitStarted(manager);
        assertEquals(BeforeBandCardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("01", next.getStringExtra("fromTag"));
    }

    // ------------------------------------------------------------------ C2

    @Test
    public void c2BindsAnOwnBankCardWhoseMoneyTopsUpTheEAccount() throws Exception {
        BeforeBandCardActivity before = enterCard("LanveLix", "6217000000000014");
        Intent bindIntent = awaitStarted(before);
        assertEquals(BandBankCardActivity.class.getName(), bindIntent.getComponent().getClassName());

        BandBankCardActivity bind = open(BandBankCardActivity.class, bindIntent);
        ((EditText) bind.findViewById(R.id.edt_card_bank_phonenumber)).setText(MOBILE);
        bind.vercodeView.findViewById(R.id.id_common_check_vercode_btn_get_code).performClick();
        await(() -> !bind.vercodeToken.isEmpty());
        bind.vercodeView.getCodeInput().setText(smsCode(MOBILE));
        enterPassword(bind.findViewById(R.id.edt_commoncard_pwd), "123456");
        bind.findViewById(R.id.id_common_footer_btn_green).performClick();
        Intent done = awaitStarted(bind);
        assertEquals(BandLanveLixCardSuccessActivity.class.getName(), done.getComponent().getClassName());

        assertEquals("1", card("6217000000000014").getString("BINDFLAG"));
        assertEquals("0", card("6217000000000001").getString("BINDFLAG"));
        BankManagerActivity manager = open(BankManagerActivity.class, new Intent());
        await(() -> manager.bankAdapter.getCount() == 3);

        // the top-up (W5) takes the money the bank holds for the bound card
        PrepaidActivity prepaid = open(PrepaidActivity.class, new Intent());
        await(() -> prepaid.smsCodeView != null);
        prepaid.amountEdit.setText("100");
        prepaid.phoneEdit.setText(MOBILE);
        prepaid.smsCodeView.findViewById(R.id.id_common_check_vercode_btn_get_code).performClick();
        await(() -> !StringUtils.isEmpty(SessionState.getInstance().getToken()));
        ((EditText) prepaid.smsCodeView.findViewById(R.id.id_common_check_vercode_edt_input_code)).setText(smsCode(MOBILE));
        enterPassword(prepaid.pwdEdit, "123456");
        prepaid.findViewById(R.id.id_common_footer_btn_green).performClick();
        assertEquals(PrepaidSuccessActivity.class.getName(), awaitStarted(prepaid).getComponent().getClassName());
        assertEquals("1900.00", server.state().find("bankCards", "ACCNO", "6217000000000014").getString("BALAMT"));
        assertEquals("600.00", server.state().find("eaccounts", "CSTNO", CUSTOMER).getString("BALAMT"));
    }

    @Test
    public void wrongCardNumbersAreRefused() throws Exception {
        // fails the check digit: refused before any request
        BeforeBandCardActivity before = enterCard("LanveLix", "6217000000000015");
        assertEquals("您输入的银行卡号格式不正确，请重新输入", dialogText());
        // well formed, but no card of this bank
        before = enterCard("LanveLix", "6217000000000048");
        await(() -> String.valueOf(dialogText()).contains("您输入的卡号有误"));
        // another bank's card while this bank is chosen
        before = enterCard("LanveLix", "6222020200112233446");
        await(() -> String.valueOf(dialogText()).contains("您输入的卡号有误"));
        assertNull(shadowOf(before).getNextStartedActivity());
        assertEquals(2, cards().length());
    }

    // ------------------------------------------------------------------ C3

    @Test
    public void c3BindsAnotherBanksCardThroughTheAuthPlugin() throws Exception {
        AuthPluginServer auth = new AuthPluginServer();
        auth.start(0);
        try {
            InputState.productUrl = auth.baseUrl();
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
            Properties data = new Properties();
            try (Reader in = Files.newBufferedReader(Paths.get("stubs/server/data/auth-plugin.properties"))) {
                data.load(in);
            }
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[] {new Signature(data.getProperty("testAppCertificate"))};

            BeforeBandCardActivity before = enterCard("Other", "6222020200112233446");
            Intent plugin = awaitStarted(before);
            assertEquals(Initialize.class.getName(), plugin.getComponent().getClassName());
            assertTrue(plugin.getStringExtra("authXml").contains("<cardNo>6222020200112233446</cardNo>"));

            // the plug-in: PIN and SMS code of the card's holder
            Initialize init = Robolectric.buildActivity(Initialize.class, plugin).setup().get();
            Intent form = awaitStarted(init);
            DebitCardAuth card = Robolectric.buildActivity(DebitCardAuth.class, form).setup().get();
            pluginText(card, "et_phone_num").setText(MOBILE);
            Thread.sleep(600);
            pluginView(card, "btn_get_dynamic_sms").performClick();
            await(() -> auth.lastSmsCode(MOBILE) != null && !AuthPluginData.isProcessing());
            Thread.sleep(600);
            pluginView(card, "et_password").performClick();
            Dialog keyboard = ShadowDialog.getLatestDialog();
            for (char digit : "123456".toCharArray()) {
                keyboard.findViewById(AuthPluginData.getResId(AuthPluginData.packageName, "id", "btn_key" + digit)).performClick();
            }
            keyboard.findViewById(AuthPluginData.getResId(AuthPluginData.packageName, "id", "btn_enter")).performClick();
            pluginText(card, "et_dynamic_sms").setText(auth.lastSmsCode(MOBILE));
            Thread.sleep(600);
            pluginView(card, "btn_ok").performClick();
            Robolectric.buildActivity(ResultInfo.class, awaitStarted(card)).setup();

            // back in the app, which binds the authenticated card
            shadowOf(before).clearNextStartedActivities();
            before.onResume();
            await(() -> "1".equals(card("6222020200112233446").optString("BINDFLAG")));
            Intent done = awaitStarted(before);
            assertEquals(BandOtherBankCardSuccessActivity.class.getName(), done.getComponent().getClassName());
        } finally {
            auth.stop();
        }
    }

    // ------------------------------------------------------------------ C4

    @Test
    public void c4ChangesACardsLimits() throws Exception {
        BankManagerActivity manager = open(BankManagerActivity.class, new Intent());
        await(() -> manager.bankAdapter.getCount() == 2);
        manager.bankListView.getChildAt(0).findViewById(R.id.id_bankmanager_btn_setting).performClick();
        BMCardSettingActivity setting = open(BMCardSettingActivity.class, awaitStarted(manager));
        ((EditText) setting.findViewById(R.id.id_changeamt_edt_pay_limit)).setText("1000");
        ((EditText) setting.findViewById(R.id.id_changeamt_edt_day_limit)).setText("6000");
        setting.findViewById(R.id.id_update_ok).performClick();

        BMChangeAmtValidateActivity check = open(BMChangeAmtValidateActivity.class, awaitStarted(setting));
        check.vercodeView.findViewById(R.id.id_common_check_vercode_btn_get_code).performClick();
        await(() -> !StringUtils.isEmpty(check.sentVercode));
        check.vercodeView.getInput().setText(smsCode(MOBILE));
        check.findViewById(R.id.id_common_footer_btn_green).performClick();
        await(() -> check.getString(R.string.notice_msg_change_success).equals(dialogText()));
        assertEquals("1000.00", card("6217000000000001").getString("SINGLELMTAMT"));
        assertEquals("6000.00", card("6217000000000001").getString("TOTALLMTAMT"));
    }

    @Test
    public void c4LimitsAboveTheMaximumOrSingleAboveDailyAreRefused() throws Exception {
        BankManagerActivity manager = open(BankManagerActivity.class, new Intent());
        await(() -> manager.bankAdapter.getCount() == 2);
        Intent open = new Intent().putExtra("bankinfo", manager.bankList.get(0));
        BMCardSettingActivity setting = open(BMCardSettingActivity.class, open);
        EditText single = setting.findViewById(R.id.id_changeamt_edt_pay_limit);
        EditText daily = setting.findViewById(R.id.id_changeamt_edt_day_limit);
        single.setText("5000.01");
        daily.setText("6000");
        setting.findViewById(R.id.id_update_ok).performClick();
        assertEquals(setting.getString(R.string.bm_change_pay_limit_big_max), dialogText());
        single.setText("3000");
        daily.setText("2000");
        setting.findViewById(R.id.id_update_ok).performClick();
        assertEquals(setting.getString(R.string.bm_change_limit_single_big_total), dialogText());
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void c4TurnsSmallPaymentsOff() throws Exception {
        card("6217000000000001").put("PWDFREEFLAG", "1");
        BankManagerActivity manager = open(BankManagerActivity.class, new Intent());
        await(() -> manager.bankAdapter.getCount() == 2);
        BMCardSettingActivity setting = open(BMCardSettingActivity.class,
                new Intent().putExtra("bankinfo", manager.bankList.get(0)));
        setting.findViewById(R.id.id_bankmanager_btn_setting).performClick();
        assertEquals(setting.getString(R.string.notice_msg_close_penny), dialogText());
        pressOk();
        await(() -> setting.getString(R.string.notice_msg_close_success).equals(dialogText()));
        assertEquals("0", card("6217000000000001").getString("PWDFREEFLAG"));
    }

    // ------------------------------------------------------------------ C5

    @Test
    public void c5ImportsTheCustomersOwnBankCards() throws Exception {
        BankManagerActivity manager = open(BankManagerActivity.class, new Intent());
        await(() -> manager.bankAdapter.getCount() == 2);
        BMImportBankActivity importer = open(BMImportBankActivity.class, new Intent());
        await(() -> importer.cardList.size() == 3);
        // the card already held is marked; pick the one not yet held
        assertTrue(((com.lanvelix.cyberpay.model.ItemInfo) importer.cardList.get(0)).isBound());
        shadowOf((ListView) importer.findViewById(R.id.id_importbank_list)).performItemClick(2);
        importer.findViewById(R.id.id_common_footer_btn_green).performClick();
        await(() -> importer.getString(R.string.msg_add_card_success).equals(dialogText()));
        pressOk();
        assertTrue(((com.lanvelix.cyberpay.model.ItemInfo) importer.cardList.get(2)).isBound());
        assertEquals("6217000000000022", card("6217000000000022").optString("ACCNO"));

        BankManagerActivity again = open(BankManagerActivity.class, new Intent());
        await(() -> again.bankAdapter.getCount() == 3);
    }

    @Test
    public void c5ImportAfterTheSessionEndedShowsTheErrorAndNoCards() throws Exception {
        ServerRequests.postAction(new JSONObject(), "logout");
        BMImportBankActivity importer = open(BMImportBankActivity.class, new Intent());
        await(() -> dialogText() != null && dialogText().contains("会话已超时"));
        assertEquals(0, importer.cardList.size());
    }

    // ------------------------------------------------------------------ C6

    @Test
    public void c6PickersReturnTheChosenCard() throws Exception {
        UsedBankCardListActivity used = open(UsedBankCardListActivity.class, new Intent().putExtra("viewtype", 1));
        await(() -> used.usedCards.size() == 2);
        shadowOf((ListView) used.findViewById(R.id.id_used_card_list)).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(used).getResultCode());
        Intent result = shadowOf(used).getResultIntent();
        assertEquals("common", result.getStringExtra("cardtype"));
        assertEquals("6222000000000009", ((PayOrder) result.getSerializableExtra("bankInfo")).getAccNo());

        PaySupportBanksActivity banks = open(PaySupportBanksActivity.class, new Intent());
        await(() -> banks.adapter != null && banks.adapter.getCount() == 2);
        ((EditText) banks.findViewById(R.id.edt_searchbank_name)).setText("Other");
        ListView list = banks.findViewById(R.id.list_supportbanks);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("999", shadowOf(banks).getResultIntent().getStringExtra("bankid"));
    }

    // ------------------------------------------------------------------ helpers

    /** Chooses the issuing bank by a part of its name, enters the card, agrees and goes on. */
    private BeforeBandCardActivity enterCard(String bank, String cardNo) throws Exception {
        BeforeBandCardActivity before = open(BeforeBandCardActivity.class, new Intent().putExtra("fromTag", "01"));
        before.findViewById(R.id.ll_receivebank).performClick();
        Intent pick = shadowOf(before).getNextStartedActivityForResult().intent;
        shadowOf(before).getNextStartedActivity();
        BandCardPaySupportBanks banks = open(BandCardPaySupportBanks.class, pick);
        await(() -> banks.adapter != null);
        ((EditText) banks.findViewById(R.id.edt_searchbank_name)).setText(bank);
        ListView list = banks.findViewById(R.id.list_supportbanks);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        shadowOf(before).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks).getResultIntent());

        ((EditText) before.findViewById(R.id.et_card_no)).setText(cardNo);
        before.findViewById(R.id.img_agree).performClick();
        before.findViewById(R.id.id_common_footer_btn_green).performClick();
        return before;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent awaitStarted(Activity activity) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.id_common_dialog_msg);
        return message == null ? null : message.getText().toString();
    }

    private static void pressOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.id_common_dialog_btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What the secure keyboard leaves in a password field: masks as text, the characters under the
     * session's key as tag. (The keyboard's own key misses a second handshake in one process: the
     * framework drops its key listener when it prepares again.)
     */
    private static void enterPassword(EditText field, String password) {
        field.setText(password.replaceAll(".", "*"));
        field.setTag(StringUtils.encrypt(password));
    }

    private static View pluginView(Activity activity, String id) {
        return activity.findViewById(AuthPluginData.getResId(AuthPluginData.packageName, "id", id));
    }

    private static TextView pluginText(Activity activity, String id) {
        return (TextView) pluginView(activity, id);
    }

    /** The last SMS code the stand-in sent to mobile. */
    private String smsCode(String mobile) throws Exception {
        JSONArray outbox = server.state().data.getJSONArray("smsOutbox");
        for (int i = outbox.length() - 1; i >= 0; i--) {
            if (mobile.equals(outbox.getJSONObject(i).getString("MOBILE"))) {
                return outbox.getJSONObject(i).getString("VANO");
            }
        }
        return null;
    }

    /** The customer's common cards on the server. */
    private JSONArray cards() {
        JSONArray all = server.state().list("cards");
        JSONArray mine = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (CUSTOMER.equals(all.optJSONObject(i).optString("CSTNO"))) {
                mine.put(all.optJSONObject(i));
            }
        }
        return mine;
    }

    /** The customer's common card accNo on the server, empty when there is none. */
    private JSONObject card(String accNo) {
        JSONArray mine = cards();
        for (int i = 0; i < mine.length(); i++) {
            if (accNo.equals(mine.optJSONObject(i).optString("ACCNO"))) {
                return mine.optJSONObject(i);
            }
        }
        return new JSONObject();
    }
}

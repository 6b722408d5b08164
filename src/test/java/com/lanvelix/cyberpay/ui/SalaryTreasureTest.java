package com.lanvelix.cyberpay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityEditText;
import com.lanvelix.cbframework.session.SessionManager;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.model.CardInfo;
import com.lanvelix.cyberpay.ui.view.LineChartView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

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

import stub.bank.BankServer;
import stub.bank.Call;

/**
 * The salary-treasure (薪金煲) jobs W7-W9 against the bank stand-in, logged in as zhangsan (an
 * e-account with 500.00 and the password 123456): products, account and chart; pay in by hand and
 * automatically; settings, take out and cancel; amounts refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SalaryTreasureTest {

    private BankServer server;

    @Before
    public void startAndLogIn() throws Exception {
        // The application has set the framework up; its handshake runs again now that the
        // stand-in is there.
        server = new BankServer();
        server.start(BankServer.DEFAULT_PORT);
        waitFor(() -> SessionManager.getState() == 2 || SessionManager.getState() >= 4);
        CbFramework.initialize(RuntimeEnvironment.getApplication());
        waitFor(() -> SessionManager.getState() >= 4);
        JSONObject login = ServerRequests.postAction(new JSONObject().put("LGNTYPE", "02")
                .put("LGNNAME", "zhangsan").put("PWD", "abcd1234"), "login");
        GlobalState.loginUser.setCstNo(login.getString("CSTNO"));
        waitFor(ServerRequests::isStatusReady);
        GlobalState.isAutoRefresh = true;
        GlobalState.isPurchaseInProgress = false;
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void productsAccountAndSevenDayChart() throws Exception {
        // The list shows the products; the account's income is credited day by day.
        GlobalState.isAutoRefresh = false;
        SalaryTreasureListActivity list = Robolectric.buildActivity(SalaryTreasureListActivity.class).setup().get();
        waitFor(() -> list.adapter != null);
        assertEquals(2, list.adapter.getCount());
        assertEquals("3.210", ((CardInfo) list.adapter.getItem(0)).getCardPhone());

        hold("10000.00", LocalDate.now().minusDays(3));
        MySalaryTreasureActivity account = Robolectric.buildActivity(MySalaryTreasureActivity.class).setup().get();
        ViewGroup chart = account.findViewById(R.id.ll_line_graph_view);
        waitFor(() -> chart.getChildCount() > 0);
        assertTrue(chart.getChildAt(0) instanceof LineChartView);
        assertEquals(7, account.incomeList.size());
        assertEquals("10001.74", text(account, R.id.tv_total_money));
        assertEquals("0.87", text(account, R.id.tv_income_yesterday));
        assertEquals("3.210%", text(account, R.id.tv_income_sevdays));

        account.findViewById(R.id.ll_income_yesterday).performClick();
        SalaryTreasureIncomeListActivity incomes = open(SalaryTreasureIncomeListActivity.class, next(account));
        waitFor(() -> ((ListView) incomes.findViewById(R.id.salary_treasure_income_list)).getCount() == 2);
        assertEquals("1.74", text(incomes, R.id.salary_treasure_week_income));
    }

    @Test
    public void buyInByHandThenSetAutomaticPayIn() throws Exception {
        GlobalState.isAutoRefresh = false;
        SalaryTreasureListActivity list = Robolectric.buildActivity(SalaryTreasureListActivity.class).setup().get();
        waitFor(() -> list.adapter != null);
        ((ListView) list.findViewById(R.id.lv_salary_treasure_list)).performItemClick(null, 0, 0);
        SalaryTreasureDetailActivity detail = open(SalaryTreasureDetailActivity.class, next(list));
        waitFor(() -> detail.findViewById(R.id.btn_buy).hasOnClickListeners());
        detail.findViewById(R.id.ib_agree).performClick();
        detail.findViewById(R.id.btn_buy).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        XinjinbaoZRFActivity tabs = open(XinjinbaoZRFActivity.class, next(detail));

        XinjinbaoByHandActivity byHand = open(XinjinbaoByHandActivity.class, tab(tabs, "byhand"));
        waitFor(() -> byHand.amountEdit != null);
        byHand.amountEdit.setText("200");
        byHand.findViewById(R.id.id_common_footer_btn_green).performClick();
        XinjinbaoByHandInfoActivity info = open(XinjinbaoByHandInfoActivity.class, next(byHand));
        confirm(info, info.phoneEdit, info.checkCodeView, info.passwordEdit, R.id.id_common_footer_btn_green);
        assertEquals(XinjinbaoByHandSuccessActivity.class.getName(), next(info).getComponent().getClassName());
        assertEquals("200.00", holding().getString("BALANCE"));
        assertEquals("300.00", eaccount().getString("BALAMT"));

        tabs.findViewById(R.id.ll_at).performClick();
        assertEquals("auto", ((TabHost) tabs.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        XinjinbaoAutoActivity auto = open(XinjinbaoAutoActivity.class, tab(tabs, "auto"));
        auto.leastMountEdit.setText("1000");
        auto.limitMountEdit.setText("");
        auto.findViewById(R.id.id_common_footer_btn_green).performClick();
        XinjinbaoAutoInfoActivity autoInfo = open(XinjinbaoAutoInfoActivity.class, next(auto));
        confirm(autoInfo, autoInfo.phoneEdit, autoInfo.verifyCodeView, autoInfo.passwordEdit, R.id.id_common_footer_btn_green);
        assertEquals(XinjinbaoAutoSuccessActivity.class.getName(), next(autoInfo).getComponent().getClassName());
        assertEquals("1", holding().getString("PURFLAG"));
        assertEquals("1000.00", holding().getString("PROAMT"));

        // More by hand from the account screen.
        MySalaryTreasureActivity account = Robolectric.buildActivity(MySalaryTreasureActivity.class).setup().get();
        waitFor(() -> ((ViewGroup) account.findViewById(R.id.ll_line_graph_view)).getChildCount() > 0);
        account.findViewById(R.id.btn_transmit_in).performClick();
        XinjinbaoZRActivity zr = open(XinjinbaoZRActivity.class, next(account));
        waitFor(() -> zr.findViewById(R.id.tv_amt) != null);
        assertTrue(text(zr, R.id.tv_amt).contains("300.00"));
        zr.amountEdit.setText("100");
        confirm(zr, zr.phoneEdit, zr.smsCodeView, zr.passwordEdit, R.id.id_common_footer_btn_green);
        assertEquals(XinjinbaoZRSuccessActivity.class.getName(), next(zr).getComponent().getClassName());
        assertEquals("300.00", holding().getString("BALANCE"));
        // The total opens the fund's trade-detail page, which lists the pay-in.
        account.findViewById(R.id.ll_total_money).performClick();
        JSONObject trade = TradeDetailPage.trades(next(account)).getJSONArray("OrderTranDetList").getJSONObject(0);
        assertEquals("xjbin", trade.getString("TRANTYPE"));
        assertEquals("100.00", trade.getString("TRANAMT"));
    }

    @Test
    public void takeOutChangeSettingsAndCancel() throws Exception {
        hold("1000.00", LocalDate.now());
        holding().put("PURFLAG", "1").put("PROAMT", "1000.00");
        MySalaryTreasureActivity account = Robolectric.buildActivity(MySalaryTreasureActivity.class).setup().get();
        waitFor(() -> ((ViewGroup) account.findViewById(R.id.ll_line_graph_view)).getChildCount() > 0);

        account.findViewById(R.id.btn_transmit_out).performClick();
        SalaryTreasureOutActivity out = open(SalaryTreasureOutActivity.class, next(account));
        waitFor(() -> out.findViewById(R.id.tv_wenxintishi).getVisibility() == View.VISIBLE);
        out.moneyInput.setText("300");
        out.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shadowOf(out).peekNextStartedActivity() != null);
        Intent result = next(out);
        assertEquals("01", result.getStringExtra("flag"));
        assertEquals("300.00", result.getStringExtra("money"));
        assertEquals("700.00", holding().getString("BALANCE"));
        assertEquals("800.00", eaccount().getString("BALAMT"));

        account.findViewById(R.id.id_common_header_tv_query).performClick();
        SalaryTreasureSettingActivity settings = open(SalaryTreasureSettingActivity.class, next(account));
        settings.upperLimitInput.setText("5000");
        settings.findViewById(R.id.salarytreasure_submit).performClick();
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals("03", next(settings).getStringExtra("flag"));
        assertEquals("5000.00", holding().getString("PURAMTLMT"));

        settings.findViewById(R.id.salarytreasure_terminate_text).performClick();
        SalaryTreasureTerminateActivity terminate = open(SalaryTreasureTerminateActivity.class, next(settings));
        terminate.findViewById(R.id.salarytreasure_submit).performClick();
        SalaryTreasureTerminateAffirmActivity affirm = open(SalaryTreasureTerminateAffirmActivity.class, next(terminate));
        confirm(affirm, affirm.phoneEdit, affirm.verifyCodeView, affirm.findViewById(R.id.edt_commoncard_pwd), R.id.salarytreasure_submit);
        assertEquals("02", next(affirm).getStringExtra("flag"));
        assertEquals("O", holding().getString("ACCSTT"));
        assertEquals("1500.00", eaccount().getString("BALAMT"));
    }

    @Test
    public void amountsUnderTheMinimumOrOverTheBalanceAreRefused() throws Exception {
        XinjinbaoAutoActivity auto = Robolectric.buildActivity(XinjinbaoAutoActivity.class).setup().get();
        auto.leastMountEdit.setText("999.99");
        auto.findViewById(R.id.id_common_footer_btn_green).performClick();
        assertNull(shadowOf(auto).getNextStartedActivity());
        assertTrue(dialogText().contains("不能低于1000元"));

        // More than the e-account holds: the stand-in refuses it and nothing moves.
        GlobalState.salaryTreasureProduct = new CardInfo();
        GlobalState.salaryTreasureProduct.setCardId("F0001");
        XinjinbaoByHandInfoActivity info = Robolectric.buildActivity(XinjinbaoByHandInfoActivity.class,
                new Intent().putExtra("mount", "600")).setup().get();
        confirm(info, info.phoneEdit, info.checkCodeView, info.passwordEdit, R.id.id_common_footer_btn_green);
        assertTrue(dialogText().contains("余额不足"));
        assertNull(holding());
        assertEquals("500.00", eaccount().getString("BALAMT"));

        hold("100.00", LocalDate.now());
        MySalaryTreasureActivity account = Robolectric.buildActivity(MySalaryTreasureActivity.class).setup().get();
        waitFor(() -> ((ViewGroup) account.findViewById(R.id.ll_line_graph_view)).getChildCount() > 0);
        SalaryTreasureOutActivity out = Robolectric.buildActivity(SalaryTreasureOutActivity.class).setup().get();
        out.moneyInput.setText("100.01");
        out.findViewById(R.id.btn_next).performClick();
        idle();
        assertNull(shadowOf(out).getNextStartedActivity());
        assertTrue(dialogText().contains("转出金额不能多于100"));
        assertEquals("100.00", holding().getString("BALANCE"));
    }

    @Test
    public void aPayInTheBankIsStillProcessingIsReported() throws Exception {
        server.register("PECPSNPU", c -> Call.ok().put("RETMSG", "转入处理中").put("RESPCODE", Call.SUCCESS)
                .put("SIGNRESULT", "1").put("TRANFLOWSTT", "10"));
        GlobalState.salaryTreasureProduct = new CardInfo();
        GlobalState.salaryTreasureProduct.setCardId("F0001");
        XinjinbaoByHandInfoActivity info = Robolectric.buildActivity(XinjinbaoByHandInfoActivity.class,
                new Intent().putExtra("mount", "200")).setup().get();
        confirm(info, info.phoneEdit, info.checkCodeView, info.passwordEdit, R.id.id_common_footer_btn_green);
        assertEquals(XinjinbaoSignSuccessActivity.class.getName(), next(info).getComponent().getClassName());

        hold("100.00", LocalDate.now());
        MySalaryTreasureActivity account = Robolectric.buildActivity(MySalaryTreasureActivity.class).setup().get();
        waitFor(() -> ((ViewGroup) account.findViewById(R.id.ll_line_graph_view)).getChildCount() > 0);
        XinjinbaoZRActivity zr = Robolectric.buildActivity(XinjinbaoZRActivity.class).setup().get();
        zr.amountEdit.setText("100");
        confirm(zr, zr.phoneEdit, zr.smsCodeView, zr.passwordEdit, R.id.id_common_footer_btn_green);
        assertTrue(dialogText().contains("转入处理中"));
    }

    // ------------------------------------------------------------------ helpers

    /** Phone, SMS code (requested from the stand-in and read from its outbox), password, submit. */
    private void confirm(Activity screen, EditText phone, View codeView, CBDefaultSecurityEditText password, int submit)
            throws Exception {
        phone.setText("13800000001");
        idle();
        JSONArray outbox = server.state().data.optJSONArray("smsOutbox");
        int sent = outbox == null ? 0 : outbox.length();
        codeView.findViewById(R.id.id_common_check_vercode_btn_get_code).performClick();
        waitFor(() -> server.state().data.optJSONArray("smsOutbox") != null
                && server.state().data.optJSONArray("smsOutbox").length() > sent);
        idle();
        JSONArray codes = server.state().data.getJSONArray("smsOutbox");
        ((EditText) codeView.findViewById(R.id.id_common_check_vercode_edt_input_code))
                .setText(codes.getJSONObject(codes.length() - 1).getString("VANO"));
        password.setText("******");
        password.setTag(encrypt("123456"));
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(submit).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null || answered(before));
    }

    /** A new alert (not the loading dialog) is showing. */
    private static boolean answered(Dialog before) {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != before && !(latest instanceof ProgressDialog) && latest.isShowing();
    }

    /** As the secure keyboard does: each character one DESede block under the session's key. */
    private static String encrypt(String plain) throws Exception {
        byte[] key = (SessionManager.getShortDecryptKey() + SessionManager.getShortSessionId()
                + SessionManager.getServiceCode()).getBytes();
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
        StringBuilder sb = new StringBuilder();
        for (char ch : plain.toCharArray()) {
            for (byte b : cipher.doFinal(new byte[] {(byte) ch})) {
                sb.append(String.format("%02X", b));
            }
        }
        return sb.toString();
    }

    private void hold(String balance, LocalDate since) throws Exception {
        String day = since.toString();
        server.state().data.put("salaryAccounts", new JSONArray().put(new JSONObject().put("CSTNO", "100000000001")
                .put("PRDCODE", "F0001").put("ACCSTT", "Y").put("BALANCE", balance).put("TOTALINC", "0.00")
                .put("PURFLAG", "0").put("PROAMT", "").put("PURAMTLMT", "").put("OPENDATE", day).put("ACCRUED", day)
                .put("INCOMES", new JSONArray())));
    }

    private JSONObject holding() throws Exception {
        return server.state().find("salaryAccounts", "CSTNO", "100000000001");
    }

    private JSONObject eaccount() throws Exception {
        return server.state().find("eaccounts", "CSTNO", "100000000001");
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The tab's screen: Robolectric's TabHost keeps the intent rather than starting it. */
    private static Intent tab(XinjinbaoZRFActivity tabs, String tag) {
        return shadowOf(shadowOf((TabHost) tabs.findViewById(android.R.id.tabhost)).getSpecByTag(tag)).getContentAsIntent();
    }

    private static Intent next(Activity activity) {
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the app's background work run until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}

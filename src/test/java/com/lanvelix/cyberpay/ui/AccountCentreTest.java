package com.lanvelix.cyberpay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelix.cbframework.securitykeyboard.impl.DefaultSecureKeyboard;
import com.lanvelix.cbframework.session.SessionManager;
import com.lanvelix.cyberpay.common.AppConstants;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.PreferenceUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.LoginSession;
import com.lanvelix.cyberpay.model.OrderInfo;
import com.lanvelix.cyberpay.model.UpdateChecker;
import com.lanvelix.cyberpay.model.UserInfo;
import com.lanvelix.cyberpay.service.DownloadService;
import com.lanvelix.cyberpay.ui.view.CheckVercodeView;
import com.lanvelix.cyberpay.ui.view.KeepLineSeekBar;
import com.lanvelix.cyberpay.ui.view.UpdateVersionDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import stub.bank.BankServer;
import stub.bank.Call;

/**
 * The account centre and settings (jobs A1-A7) and app downloads (M4), on the bank stand-in after
 * the app's start-up and a login of the seeded customer 100000000001.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {

    private BankServer server;
    private JSONObject customer;

    @Before
    public void startAndLogIn() throws Exception {
        server = new BankServer();
        server.start(BankServer.DEFAULT_PORT);
        customer = server.state().find("customers", "CSTNO", "100000000001");
        // The app started while the stand-in was down; a screen would retry the handshake so.
        waitFor(() -> SessionManager.getState() == 2 || SessionManager.getState() >= 4);
        SessionManager.login();
        // A finger on a touch screen: the secure keyboard's keys take no focus.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        waitFor(() -> SessionManager.getState() >= 4);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Logs the customer in as LoginRequestTask does and keeps what it keeps. */
    private void logIn() throws Exception {
        JSONObject reply = ServerRequests.postAction(new JSONObject().put("LGNTYPE", "02")
                .put("LGNNAME", "zhangsan").put("PWD", "abcd1234"), "login");
        assertTrue(ServerRequests.parseSuccessResponse(reply).isSuccess());
        UserInfo user = new UserInfo();
        user.setCstNo(reply.getString("CSTNO"));
        user.setMobile(reply.getString("MOBILE"));
        user.setEmail(reply.getString("EMAIL"));
        user.setNickname(reply.getString("NICKNAME"));
        user.setMobileChannel(reply.getString("MOBILECHANNEL"));
        user.setEmailChannel(reply.optString("EMAILCHANNEL"));
        user.setMobileValid(reply.getString("MOBILEVALID"));
        user.setEmailValid(reply.optString("EMAILVALID"));
        GlobalState.loginUser = user;
        waitFor(ServerRequests::isStatusReady);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out; dialog: " + dialogText(), condition.call());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Opens the screen the current one starts, letting its timers run. */
    private static Activity follow() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the app's common dialog once one with that text is showing. */
    private static Dialog dialogSaying(String message) throws Exception {
        waitFor(() -> message.equals(dialogText()));
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        View text = d == null || !d.isShowing() ? null : d.findViewById(R.id.id_common_dialog_msg);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    private static void pressOk(Dialog dialog) {
        dialog.findViewById(R.id.id_common_dialog_btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject query() throws Exception {
        return ServerRequests.requestAfterLogin(new JSONObject().put("QRYVALUE", "100000000001")
                .put("QRYTYPE", "13").put("CHANNEL", "01"), "UUUSRQRY");
    }

    /** The newest code the stand-in sent to address (in its "smsOutbox" or "mailOutbox"). */
    private String codeSentTo(String outbox, String key, String address) throws Exception {
        JSONArray sent = server.state().list(outbox);
        for (int i = sent.length() - 1; i >= 0; i--) {
            if (address.equals(sent.getJSONObject(i).getString(key))) {
                return sent.getJSONObject(i).getString("VANO");
            }
        }
        return null;
    }

    @Test
    public void myCentreShowsTheUserAndLogsOut() throws Exception {
        MyCyberActivity my = open(MyCyberActivity.class, null);
        assertEquals(View.VISIBLE, my.findViewById(R.id.id_mycyber_top_logoff).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.btn_logout).getVisibility());

        logIn();
        // From the app's start: the launcher opens the home screen, whose header opens "My".
        PreferenceUtils.putPref("version", "" + Integer.MAX_VALUE);
        Robolectric.buildActivity(StartActivity.class).setup();
        MainActivity main = (MainActivity) follow();
        click(main, R.id.id_header_relative);
        my = (MyCyberActivity) follow();
        assertEquals(View.VISIBLE, my.findViewById(R.id.id_mycyber_top_logon).getVisibility());
        assertEquals(StringUtils.maskMobile("13800000001"),
                ((TextView) my.findViewById(R.id.id_mycyber_txt_mobile)).getText().toString());
        assertEquals("zhangsan@example.com", ((TextView) my.findViewById(R.id.id_mycyber_txt_email)).getText().toString());
        click(my, R.id.id_mycyber_layout_account);
        assertEquals(AccountSettingActivity.class.getName(),
                shadowOf(my).getNextStartedActivity().getComponent().getClassName());

        click(my, R.id.btn_logout);
        pressOk(dialogSaying(my.getString(R.string.notice_msg_logout)));
        waitFor(() -> GlobalState.loginUser.getCstNo() == null);
        assertEquals(MainActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
        assertTrue(my.isFinishing());
        assertTrue(!ServerRequests.isStatusReady());
    }

    @Test
    public void phoneAndEmailLoginAreTurnedOn() throws Exception {
        customer.put("MOBILELOGIN", "1");
        logIn();
        AccountSettingActivity settings = open(AccountSettingActivity.class, null);
        assertEquals(View.GONE, settings.findViewById(R.id.id_as_txt_open_mobile).getVisibility());

        click(settings, R.id.id_as_img_change_mobile);
        pressOk(dialogSaying(settings.getString(R.string.as_change_mobile_open_success)));
        assertEquals("0", customer.getString("MOBILELOGIN"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.id_as_txt_open_mobile).getVisibility());

        click(settings, R.id.id_as_img_change_email);
        pressOk(dialogSaying(settings.getString(R.string.as_change_email_open_success)));
        assertEquals("zhangsan@example.com", query().getString("EMAILCHANNEL"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.id_as_txt_open_email).getVisibility());
    }

    @Test
    public void passwordChangeRefusesAWeakOneAndSetsAStrongOne() throws Exception {
        logIn();
        AccountSettingActivity settings = open(AccountSettingActivity.class, null);
        click(settings, R.id.id_as_layout_change_pwd);
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ASChangePwdActivity.class.getName(), next.getComponent().getClassName());

        ASChangePwdActivity change = open(ASChangePwdActivity.class, next);
        type(change, change.oldPwdInput, "abcd1234");
        type(change, change.newPwdInput, "abcdefgh");
        type(change, (EditText) change.findViewById(R.id.id_as_edt_confirm_new_pwd), "abcdefgh");
        click(change, R.id.id_common_footer_btn_green);
        pressOk(dialogSaying(change.getString(R.string.notice_msg_pwd_error)));

        type(change, change.newPwdInput, "newpass99");
        type(change, (EditText) change.findViewById(R.id.id_as_edt_confirm_new_pwd), "newpass99");
        click(change, R.id.id_common_footer_btn_green);
        dialogSaying(change.getString(R.string.notice_msg_change_success));
        assertEquals("newpass99", customer.getString("PWD"));
    }

    /** Types text into a secure field as the keyboard does: masked text, cipher in the tag. */
    private static void type(Activity activity, EditText field, String text) throws Exception {
        field.setText("");
        field.setTag(null);
        field.requestFocus();
        field.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View keyboard = keyboardView();
        for (char c : text.toCharArray()) {
            View key = keyboard.findViewWithTag(String.valueOf(c));
            if (key == null) {
                keyboard.findViewWithTag(android.view.KeyEvent.KEYCODE_SYM).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                key = keyboard.findViewWithTag(String.valueOf(c));
            }
            key.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        keyboard.findViewWithTag(android.view.KeyEvent.KEYCODE_ENTER).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(text.length(), field.getText().length());
    }

    private static View keyboardView() throws Exception {
        Field field = DefaultSecureKeyboard.class.getDeclaredField("keyboardView");
        field.setAccessible(true);
        return (View) field.get(DefaultSecureKeyboard.INSTANCE);
    }

    @Test
    public void emailChangeNeedsAnAddressAndTheMailedCode() throws Exception {
        logIn();
        ASChangeEmailActivity change = open(ASChangeEmailActivity.class, null);
        change.emailInput.setText("");
        click(change, R.id.id_common_footer_btn_green);
        pressOk(dialogSaying(change.getString(R.string.notice_msg_email_is_empty)));

        change.emailInput.setText("zs@mail.example.com");
        click(change, R.id.id_common_check_vercode_btn_get_code);
        waitFor(() -> change.tempValue != null);
        change.vercodeView.getInput().setText(codeSentTo("mailOutbox", "EMAIL", "zs@mail.example.com"));
        click(change, R.id.id_common_footer_btn_green);
        dialogSaying(change.getString(R.string.notice_msg_change_success));
        assertEquals("zs@mail.example.com", GlobalState.loginUser.getEmail());
        assertEquals("zs@mail.example.com", query().getString("EMAIL"));
    }

    @Test
    public void mobileChangeRefusesTheSameNumberAndTakesANewOneWithItsCode() throws Exception {
        logIn();
        ASChangeMobileActivity change = open(ASChangeMobileActivity.class, null);
        change.mobileInput.setText("13800000001");
        click(change, R.id.id_common_footer_btn_green);
        pressOk(dialogSaying(change.getString(R.string.as_change_mobile_not_change)));

        change.mobileInput.setText("13900000009");
        click(change, R.id.id_common_check_vercode_btn_get_code);
        waitFor(() -> change.tempValue != null);
        change.vercodeView.getInput().setText(codeSentTo("smsOutbox", "MOBILE", "13900000009"));
        click(change, R.id.id_common_footer_btn_green);
        dialogSaying(change.getString(R.string.notice_msg_change_success));
        assertEquals("13900000009", customer.getString("MOBILE"));
        assertEquals("13900000009", GlobalState.loginUser.getMobile());
    }

    @Test
    public void nicknameChangeRefusesTheSameNameAndTheNextQueryHasTheNewOne() throws Exception {
        logIn();
        ASChangeNicknameActivity change = open(ASChangeNicknameActivity.class, null);
        click(change, R.id.id_common_footer_btn_green);
        pressOk(dialogSaying(change.getString(R.string.notice_msg_nickName_not_changed)));

        change.nickNameInput.setText("小张");
        click(change, R.id.id_common_footer_btn_green);
        dialogSaying(change.getString(R.string.notice_msg_change_success));
        assertEquals("小张", GlobalState.loginUser.getNickName());
        assertEquals("小张", query().getString("NICKNAME"));
    }

    @Test
    public void settingsKeepTimeAboutAndUpdateDownload() throws Exception {
        KeepLineActivity keep = open(KeepLineActivity.class, null);
        ((KeepLineSeekBar) keep.findViewById(R.id.id_seekbar_keepLineSeekBar)).setProgress(7);
        assertEquals("7", PreferenceUtils.getPref("keeptime", "3"));
        assertEquals("7", GlobalState.keepTime);

        AboutActivity about = open(AboutActivity.class, null);
        assertTrue(((TextView) about.findViewById(R.id.id_about_version)).getText().length() > 0);

        // "Clear cache" in My empties the app icon folder and leaves the other images.
        File icon = new File(AppConstants.appImageUrl, "icon.png");
        File clientImage = new File(AppConstants.clientImageUrl, "client.png");
        for (File f : new File[] {icon, clientImage}) {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[1024 * 1024]);
        }
        MyCyberActivity my = open(MyCyberActivity.class, null);
        TextView cacheSize = (TextView) my.findViewById(R.id.id_mycyber_numtext_clear_memory);
        assertEquals("1.00MB", cacheSize.getText().toString());
        click(my, R.id.id_mycyber_clear_memory);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(!icon.exists() && clientImage.exists());
        assertEquals("0.00MB", cacheSize.getText().toString());

        server.state().data.getJSONObject("clientVersion").put("HIGH", "99.0");
        SettingActivity setting = open(SettingActivity.class, null);
        click(setting, R.id.id_setting_layout_update);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("有新版本V99.0,是否升级？", ((TextView) update.findViewById(R.id.txt_update_message)).getText().toString());
        update.findViewById(R.id.btn_update_ok).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertTrue(((OrderInfo) download.getSerializableExtra("appinfo")).getDate().endsWith("/download/cyberpay.apk"));

        // Under the lowest version served, the main screen's check offers the update alone.
        server.state().data.getJSONObject("clientVersion").put("LOW", "99.0");
        click(setting, R.id.id_setting_layout_update);
        waitFor(() -> "99.0".equals(LoginSession.getInstance().getToken()));
        // The main screen checks once a process; another test here has started it already.
        Field checked = UpdateChecker.class.getDeclaredField("checked");
        checked.setAccessible(true);
        checked.set(UpdateChecker.getInstance(), false);
        open(MainActivity.class, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.linear_update_button).getVisibility());
        forced.findViewById(R.id.btn_ok).performClick();
        assertEquals(DownloadService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // A reply without release notes still ends the check with the update offered.
        server.register("checkVersion", c -> Call.ok().put("LOW", "0.1").put("HIGH", "99.0")
                .put("DownloadAddress", c.baseUrl + "/download/cyberpay.apk"));
        click(setting, R.id.id_setting_layout_update);
        waitFor(() -> ShadowDialog.getLatestDialog() != forced && ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
    }
}

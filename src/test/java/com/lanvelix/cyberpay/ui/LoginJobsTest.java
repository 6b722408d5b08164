package com.lanvelix.cyberpay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.securitykeyboard.EncryptorRegistry;
import com.lanvelix.cbframework.securitykeyboard.impl.DefaultSecureKeyboard;
import com.lanvelix.cbframework.securitykeyboard.impl.EncryptedTextBuffer;
import com.lanvelix.cbframework.session.SessionManager;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.PasswordStrengthTracker;
import com.lanvelix.cyberpay.model.UserInfo;

import java.lang.reflect.Field;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowInstrumentation;

import stub.bank.BankServer;

/**
 * Log in, register, forgotten password and log out (jobs L1-L8) against the bank stand-in. The
 * framework is started as ApplicationExtension starts it; the screens are the ones LoginActivity
 * opens. Robolectric's TabHost does not start the activities of its tabs, so each tab's activity
 * is started with the intent LoginActivity gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private BankServer server;

    @Before
    public void startApp() throws Exception {
        // The application's own start-up ran with no server: let it end offline first, so its
        // handshake cannot overwrite the one below.
        waitFor(() -> SessionManager.getState() == 2);
        server = new BankServer();
        server.start(BankServer.DEFAULT_PORT);
        GlobalState.loginUser = new UserInfo();
        GlobalState.pendingIntent = null;
        CbFramework.initialize(RuntimeEnvironment.getApplication());
        CbFramework.setCallback(DefaultSecureKeyboard.INSTANCE);
        EncryptorRegistry.register("default", EncryptedTextBuffer.INSTANCE);
        CbFramework.getCallback().setListener(new PasswordStrengthTracker());
        waitFor(() -> SessionManager.getState() >= 4);
    }

    @After
    public void stop() {
        server.stop();
    }

    // ------------------------------------------------------------------ helpers

    private static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Types text on the secure keyboard into a CBDefaultSecurityEditText. */
    private static void type(View field, String text) throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        field.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Field view = DefaultSecureKeyboard.class.getDeclaredField("keyboardView");
        view.setAccessible(true);
        View keyboard = (View) view.get(DefaultSecureKeyboard.INSTANCE);
        for (char c : text.toCharArray()) {
            View key = keyboard.findViewWithTag(String.valueOf(c));
            if (key == null) {
                keyboard.findViewWithTag(KeyEvent.KEYCODE_SYM).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                key = keyboard.findViewWithTag(String.valueOf(c));
            }
            key.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        keyboard.findViewWithTag(KeyEvent.KEYCODE_ENTER).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The message of the latest CommonDialog, or null when the latest dialog is another one. */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.id_common_dialog_msg);
        return message == null ? null : message.getText().toString();
    }

    private static void pressDialogOk() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.id_common_dialog_btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SMS code the stand-in last sent to mobile, as the phone shows it. */
    private String smsCode(String mobile) throws Exception {
        JSONArray outbox = server.state().data.getJSONArray("smsOutbox");
        for (int i = outbox.length() - 1; i >= 0; i--) {
            if (mobile.equals(outbox.getJSONObject(i).getString("MOBILE"))) {
                return outbox.getJSONObject(i).getString("VANO");
            }
        }
        return null;
    }

    /** The picture code the stand-in last drew, as the screen shows it. */
    private String pictureCode() throws Exception {
        return server.state().data.getString("lastValidate");
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for from to open a screen, checks that it is screen and starts it. */
    private static <T extends Activity> T startNext(Activity from, Class<T> screen) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no screen opened", next);
        Class<?> opened = Class.forName(next.getComponent().getClassName());
        assertTrue(opened.getName(), screen.isAssignableFrom(opened));
        return screen.cast(start(opened.asSubclass(Activity.class), next));
    }

    private JSONObject customer(String mobile) {
        try {
            return server.state().find("customers", "MOBILE", mobile);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    private LoginLanveLixActivity passLogin(String name, String password) throws Exception {
        LoginLanveLixActivity tab = start(LoginLanveLixActivity.class, new Intent());
        setText(tab, R.id.et_login_lanvelix_phone_number_mail, name);
        type(tab.findViewById(R.id.et_login_lanvelix_password), password);
        click(tab, R.id.tv_citic_bank_login);
        return tab;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void personalBankLoginWithUserName() throws Exception {
        LoginPersonalBankActivity tab = start(LoginPersonalBankActivity.class, new Intent());
        ((TextView) tab.findViewById(R.id.tv_login_personal_bank_way)).setText("用户名");
        setText(tab, R.id.et_personal_bank_login_way, "zhangsan");
        type(tab.findViewById(R.id.et_personal_bank_password), "abcd1234");
        click(tab, R.id.tv_personal_bank_login);
        waitFor(tab::isFinishing);
        assertEquals("100000000001", GlobalState.loginUser.getCstNo());
    }

    @Test
    public void personalBankLoginWithASharedIdCardConfirmsTheRealName() throws Exception {
        LoginPersonalBankActivity tab = start(LoginPersonalBankActivity.class, new Intent());
        click(tab, R.id.rl_login_personal_bank);
        ListView ways = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ways.getAdapter().getView(1, null, ways).performClick();
        setText(tab, R.id.et_personal_bank_login_way, "110105198808081237");
        type(tab.findViewById(R.id.et_personal_bank_password), "abcd1234");
        click(tab, R.id.tv_personal_bank_login);
        InputNameActivity confirm = startNext(tab, InputNameActivity.class);
        setText(confirm, R.id.et_name, "王五");
        click(confirm, R.id.id_common_footer_btn_green);
        waitFor(() -> confirm.isFinishing() && tab.isFinishing());
        assertEquals("100000000003", GlobalState.loginUser.getCstNo());
    }

    @Test
    public void mobileBankLoginRefusesEmptyNameThenLogsIn() throws Exception {
        LoginMobileBankActivity tab = start(LoginMobileBankActivity.class, new Intent());
        ((TextView) tab.findViewById(R.id.tv_login_mobile_bank_way)).setText("用户名");
        click(tab, R.id.tv_mobile_bank_login);
        assertEquals(tab.getString(R.string.login_empty_username), dialogMessage());
        setText(tab, R.id.et_mobile_bank_login_way, "lisi");
        type(tab.findViewById(R.id.et_mobile_bank_password), "abcd1234");
        click(tab, R.id.tv_mobile_bank_login);
        waitFor(tab::isFinishing);
        assertEquals("100000000002", GlobalState.loginUser.getCstNo());
    }

    @Test
    public void passLoginFromTheStartCountsAWrongPasswordThenReachesTheAccountLoggedIn() throws Exception {
        // Launcher, home, the "my" page while logged off, and its log-in header.
        Activity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        while (!(home instanceof MainActivity)) {
            home = startNext(home, Activity.class);
            if (home instanceof SoftGuideActivity) {
                // The guide's last page holds the way in.
                android.support.v4.view.ViewPager pager =
                        (android.support.v4.view.ViewPager) home.findViewById(R.id.paper);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View enter = pager.getChildAt(i).findViewById(R.id.comein);
                    if (enter != null && enter.getVisibility() == View.VISIBLE) {
                        enter.performClick();
                    }
                }
            }
        }
        click(home, R.id.id_header_user_login_status);
        MyCyberActivity mine = startNext(home, MyCyberActivity.class);
        click(mine, R.id.id_mycyber_top_logoff);
        LoginActivity login = startNext(mine, LoginActivity.class);
        LoginLanveLixActivity tab = start(LoginLanveLixActivity.class,
                new Intent(login, LoginLanveLixActivity.class));

        setText(tab, R.id.et_login_lanvelix_phone_number_mail, "13800000001");
        type(tab.findViewById(R.id.et_login_lanvelix_password), "abcd12345");
        click(tab, R.id.tv_citic_bank_login);
        waitFor(() -> dialogMessage() != null && dialogMessage().contains("UU02024"));
        assertTrue(dialogMessage().contains("还可以尝试4次"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_citic_checking).getVisibility());
        waitFor(() -> server.state().data.has("lastValidate"));

        setText(tab, R.id.et_citic_sms, pictureCode());
        type(tab.findViewById(R.id.et_login_lanvelix_password), "abcd1234");
        click(tab, R.id.tv_citic_bank_login);
        MyCyberActivity account = startNext(tab, MyCyberActivity.class);
        assertEquals(View.VISIBLE, account.findViewById(R.id.id_mycyber_top_logon).getVisibility());
        assertEquals("100000000001", GlobalState.loginUser.getCstNo());
        assertEquals(0, customer("13800000001").getInt("TODAYFAILNUM"));
    }

    @Test
    public void newUserRegistersAndThenLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.id_common_footer_btn_white);
        RegisterActivity register = startNext(login, RegisterActivity.class);
        setText(register, R.id.et_registar_phone_number, "13900000009");
        click(register, R.id.id_common_check_vercode_btn_get_code);
        waitFor(() -> register.verifyId != null && !register.verifyId.isEmpty());
        setText(register, R.id.id_common_check_vercode_edt_input_code, smsCode("13900000009"));
        type(register.findViewById(R.id.et_registart_login_password), "pass1234");
        type(register.findViewById(R.id.et_registart_login_password_again), "pass1234");
        click(register, R.id.id_common_footer_btn_white2);
        waitFor(() -> register.getString(R.string.registart_success).equals(dialogMessage()));
        pressDialogOk();
        startNext(register, ReplenishDataActivity.class);
        assertEquals("0", customer("13900000009").getString("SIGNSTATE"));

        GlobalState.loginUser = new UserInfo();
        LoginLanveLixActivity tab = passLogin("13900000009", "pass1234");
        waitFor(tab::isFinishing);
        assertEquals(customer("13900000009").getString("CSTNO"), GlobalState.loginUser.getCstNo());
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneWorks() throws Exception {
        LoginLanveLixActivity tab = start(LoginLanveLixActivity.class, new Intent());
        setText(tab, R.id.et_login_lanvelix_phone_number_mail, "13800000001");
        click(tab, R.id.tv_login_citic_bank_forget_number);
        Activity find = startNext(tab, FindPasswordActivity.class);
        waitFor(() -> server.state().data.has("lastValidate"));
        setText(find, R.id.et_findpassword_sms, pictureCode());
        click(find, R.id.btn_findpassword_next);

        Activity card = startNext(find, SafeIdentificationActivity.class);
        setText(card, R.id.et_account_number, "6222000000000009");
        click(card, R.id.tv_safe_identification_next);
        ResetPasswrodActivity reset = startNext(card, ResetPasswrodActivity.class);
        type(reset.findViewById(R.id.et_resetpassword_new_password), "newpass88");
        type(reset.findViewById(R.id.et_resetpassword_new_password_again), "newpass88");
        click(reset, R.id.id_common_check_vercode_btn_get_code);
        waitFor(() -> reset.verifyId != null && !reset.verifyId.isEmpty());
        setText(reset, R.id.id_common_check_vercode_edt_input_code, smsCode("13800000001"));
        click(reset, R.id.tv_resetpasswrod_confirm);
        waitFor(() -> reset.getString(R.string.reset_pwd_cuccess).equals(dialogMessage()));

        LoginLanveLixActivity again = passLogin("13800000001", "newpass88");
        waitFor(again::isFinishing);
        assertEquals("100000000001", GlobalState.loginUser.getCstNo());
    }

    @Test
    public void unconfirmedPhoneIsBoundWithAnSmsCodeAfterLogin() throws Exception {
        customer("13800000002").put("MOBILEVALID", "1");
        LoginLanveLixActivity tab = passLogin("13800000002", "abcd1234");
        CheckingPhoneNumberActivity check = startNext(tab, CheckingPhoneNumberActivity.class);
        setText(check, R.id.et_registar_phone_number, "13800000002");
        click(check, R.id.id_common_check_vercode_btn_get_code);
        waitFor(() -> check.vaId != null && !check.vaId.isEmpty());
        setText(check, R.id.id_common_check_vercode_edt_input_code, smsCode("13800000002"));
        click(check, R.id.tv_checkingphonenumber_binding);
        waitFor(() -> "0".equals(customer("13800000002").optString("MOBILEVALID")));
    }

    @Test
    public void aNewPhoneIsBoundAfterLeavingTheBindScreenAndComingBack() throws Exception {
        customer("13800000002").put("MOBILEVALID", "1");
        LoginLanveLixActivity tab = passLogin("13800000002", "abcd1234");
        CheckingPhoneNumberActivity check = startNext(tab, CheckingPhoneNumberActivity.class);
        setText(check, R.id.et_registar_phone_number, "13900000009");
        click(check, R.id.id_common_check_vercode_btn_get_code);
        waitFor(() -> check.vaId != null && !check.vaId.isEmpty());
        // As when the user opens the agreement and comes back.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(check);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(check);
        setText(check, R.id.id_common_check_vercode_edt_input_code, smsCode("13900000009"));
        click(check, R.id.tv_checkingphonenumber_binding);
        waitFor(() -> customer("13900000009") != null);
    }

    @Test
    public void loginFromAnUnboundDeviceIsCheckedBySmsAndBindsTheDevice() throws Exception {
        customer("13800000001").put("DEVICES", new JSONArray().put("another-device"));
        LoginLanveLixActivity tab = passLogin("13800000001", "abcd1234");
        SafeCheckingActivity check = startNext(tab, SafeCheckingActivity.class);
        click(check, R.id.id_common_check_vercode_btn_get_code);
        waitFor(() -> check.verifyId != null && !check.verifyId.isEmpty());
        setText(check, R.id.id_common_check_vercode_edt_input_code, smsCode("13800000001"));
        click(check, R.id.iv_yes_ro_no);
        click(check, R.id.id_common_footer_btn_green);
        startNext(check, MainActivity.class);
        assertTrue(customer("13800000001").getJSONArray("DEVICES").toString().contains(CbFramework.getDeviceId()));
        assertEquals("AAAAAAA", GlobalState.loginUser.getRespCode());
    }

    @Test
    public void logoutReturnsToTheLoggedOffHome() throws Exception {
        LoginLanveLixActivity tab = passLogin("13800000001", "abcd1234");
        waitFor(tab::isFinishing);
        MyCyberActivity mine = start(MyCyberActivity.class, new Intent());
        click(mine, R.id.btn_logout);
        pressDialogOk();
        MainActivity home = startNext(mine, MainActivity.class);
        assertNotNull(home);
        assertTrue(TextUtils.isEmpty(GlobalState.loginUser.getCstNo()));
        assertTrue(mine.isFinishing());
    }
}

package com.lanvelix.cyberpay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.session.SessionManager;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.model.PaymentState;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.model.UserInfo;

import java.io.ByteArrayOutputStream;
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

import stub.bank.BankServer;

/**
 * The e-account jobs W1-W6 against the bank stand-in, a logged-in customer each: the wealth
 * page and the card manager's e-account console, opening an account, real-name verification by
 * card and by ID photos (from the card manager, with the identity details the bank asks for), the
 * password change, top-up and move-out, and one rejected input where a screen checks one.
 */
@RunWith(RobolectricTestRunner.class)
public class EAccountJobsTest {

    private BankServer server;

    @Before
    public void startApp() throws Exception {
        server = new BankServer();
        server.start(BankServer.DEFAULT_PORT);
        GlobalState.loginUser = new UserInfo();
        // The application came up before the stand-in did; the handshake runs again against it.
        waitFor(() -> SessionManager.getState() == 2 || SessionManager.getState() >= 4);
        CbFramework.initialize(RuntimeEnvironment.getApplication());
        waitFor(() -> SessionManager.getState() >= 4);
    }

    @After
    public void stop() {
        GlobalState.locatedCity = "";
        server.stop();
    }

    // ------------------------------------------------------------------ W1

    @Test
    public void wealthShowsTheBalanceOrLeadsToOpening() throws Exception {
        logIn("zhangsan");
        MyWealthActivity wealth = openWealth();
        TextView amount = wealth.findViewById(R.id.tv_mywealth_amt);
        waitFor(() -> amount.getText().length() > 0);
        assertEquals("500.00", amount.getText().toString());

        GlobalState.loginUser = new UserInfo();
        logIn("lisi");
        wealth = openWealth();
        assertEquals(View.VISIBLE, wealth.findViewById(R.id.tv_mywealth_open).getVisibility());
        wealth.findViewById(R.id.ll_mywealth).performClick();
        assertEquals(OnlineOpenAccountActivity.class.getName(), started(wealth).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ W2

    @Test
    public void openingCreatesTheEAccount() throws Exception {
        logIn("lisi");
        GlobalState.locatedCity = "北京市";
        OnlineOpenAccountActivity open = Robolectric.buildActivity(OnlineOpenAccountActivity.class).setup().get();
        TextView branch = open.findViewById(R.id.tv_select_branch);
        waitFor(() -> "北京分行营业部".equals(branch.getText().toString()));
        type(open, R.id.et_name, "李四");
        type(open, R.id.et_certificate_id, "110101198502021");
        type(open, R.id.et_phone, "13800000002");
        String code = requestCode(open.findViewById(R.id.btn_smschecking));
        typeCode(open.findViewById(R.id.btn_smschecking), code);
        secure(open, R.id.et_password, "135790");
        secure(open, R.id.et_password_again, "135790");
        open.findViewById(R.id.ib_agree).performClick();

        open.findViewById(R.id.btn_next).performClick();
        assertEquals("您输入的身份证号格式不正确，请重新输入", dialogText());
        assertNull(eaccount("100000000002"));

        type(open, R.id.et_certificate_id, "110101198502021236");
        open.findViewById(R.id.btn_next).performClick();
        Intent result = waitForStart(open);
        assertEquals(OnlineOpenAccountResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("北京市", result.getStringExtra("cityName"));
        JSONObject account = eaccount("100000000002");
        assertEquals("0.00", account.getString("BALAMT"));
        assertEquals("0101", account.getString("BRANCHNO"));
        assertEquals("1", GlobalState.loginUser.getAccountOpenFlag());
    }

    // ------------------------------------------------------------------ W3

    @Test
    public void cardVerificationRecordsTheIdentity() throws Exception {
        logIn("zhangsan");
        Safe_CiticCardInputNoActivity cardNo = Robolectric.buildActivity(Safe_CiticCardInputNoActivity.class).setup().get();
        type(cardNo, R.id.edt_citiccardno, "0217000000000001");
        cardNo.findViewById(R.id.btn_verification_next).performClick();
        assertEquals("您输入的银行卡号格式不正确，请重新输入", dialogText());

        type(cardNo, R.id.edt_citiccardno, "6217000000000001");
        cardNo.findViewById(R.id.btn_verification_next).performClick();
        Intent next = waitForStart(cardNo);
        Safe_CiticCardInputInfoActivity info = Robolectric.buildActivity(Safe_CiticCardInputInfoActivity.class, next).setup().get();
        type(info, R.id.edt_card_bank_phonenumber, "13800000001");
        String code = requestCode(info.findViewById(R.id.pay_getsms_commoncard_view));
        typeCode(info.findViewById(R.id.pay_getsms_commoncard_view), code);
        secure(info, R.id.edt_commoncard_pwd, "123456");
        info.findViewById(R.id.btn_verification_next).performClick();

        assertEquals(Safe_AuthenticationResultActivity.class.getName(), waitForStart(info).getComponent().getClassName());
        assertEquals("1", eaccount("100000000001").getString("CTFAUTHSTT"));
    }

    @Test
    public void creditCardVerificationTakesTheExpiryAndCvn2() throws Exception {
        logIn("wangwu");
        // wangwu has opened his e-account and saved his credit card as a common card.
        server.state().data.getJSONArray("eaccounts").put(new JSONObject().put("CSTNO", "100000000003")
                .put("ACCNO", "6236000000000003").put("BALAMT", "0.00").put("MOBILE", "13800000003"));
        server.state().data.getJSONArray("cards").put(new JSONObject().put("CSTNO", "100000000003")
                .put("ACCNO", "6217000000000055").put("BANKNO", "302").put("CARDTYPE", "02"));
        Safe_CiticCardInputNoActivity cardNo = Robolectric.buildActivity(Safe_CiticCardInputNoActivity.class).setup().get();
        type(cardNo, R.id.edt_citiccardno, "6217000000000055");
        cardNo.findViewById(R.id.btn_verification_next).performClick();
        Safe_CiticCardInputInfoActivity info = Robolectric.buildActivity(Safe_CiticCardInputInfoActivity.class,
                waitForStart(cardNo)).setup().get();
        type(info, R.id.edt_card_bank_phonenumber, "13800000003");
        String code = requestCode(info.findViewById(R.id.pay_getsms_credit_view));
        typeCode(info.findViewById(R.id.pay_getsms_credit_view), code);
        // On the secure keyboard, as the customer types them.
        PayFlow.secure(info, R.id.edt_creditcard_cvn, "321");
        PayFlow.secure(info, R.id.edt_expdate, "1230");
        info.findViewById(R.id.btn_verification_next).performClick();

        assertEquals(Safe_AuthenticationResultActivity.class.getName(), waitForStart(info).getComponent().getClassName());
        assertEquals("1", eaccount("100000000003").getString("CTFAUTHSTT"));
    }

    @Test
    public void photoVerificationNeedsBothPhotos() throws Exception {
        logIn("zhangsan");
        Safe_IdentityPhotoPreviewActivity preview = Robolectric.buildActivity(Safe_IdentityPhotoPreviewActivity.class).setup().get();
        preview.findViewById(R.id.linear_take_frontage).performClick();
        takePhoto(preview);
        preview.findViewById(R.id.btn_verification_next).performClick();
        assertEquals("身份证正面/背面照片未拍摄", dialogText());

        preview.findViewById(R.id.linear_take_backage).performClick();
        takePhoto(preview);
        preview.findViewById(R.id.btn_verification_next).performClick();
        assertEquals(Safe_AuthenticationResultActivity.class.getName(), waitForStart(preview).getComponent().getClassName());
        assertEquals("1", eaccount("100000000001").getString("CTFAUTHSTT"));
    }

    @Test
    public void verificationAsksForTheIdentityDetails() throws Exception {
        logIn("zhangsan");
        // The bank still lacks this customer's identity details.
        eaccount("100000000001").put("FILLFLAG", "1");
        // The card manager's unverified row opens the verification.
        BankManagerActivity manager = cardManager();
        manager.findViewById(R.id.ll_check_account).performClick();
        Safe_IdentityVerificationActivity verify = Robolectric.buildActivity(Safe_IdentityVerificationActivity.class,
                started(manager)).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        verify.findViewById(R.id.iv_identity_verification_select).performClick();
        Safe_IdentityPhotoPreviewActivity preview = Robolectric.buildActivity(Safe_IdentityPhotoPreviewActivity.class,
                started(verify)).setup().get();
        preview.findViewById(R.id.linear_take_frontage).performClick();
        takePhoto(preview);
        preview.findViewById(R.id.linear_take_backage).performClick();
        takePhoto(preview);
        preview.findViewById(R.id.btn_verification_next).performClick();
        Safe_IdentityInputInfoActivity info = Robolectric.buildActivity(Safe_IdentityInputInfoActivity.class,
                started(preview)).setup().get();

        info.findViewById(R.id.txt_issuedby_area).performClick();
        Safe_IdentitySelectCityActivity area = picker(info, Safe_IdentitySelectCityActivity.class);
        type(area, R.id.edt_search_content, "海淀");
        area.findViewById(R.id.btn_search).performClick();
        waitFor(() -> !area.cities.isEmpty());
        ((ListView) area.findViewById(R.id.list_identitycityinfo)).performItemClick(null, 0, 0);
        picked(info, area);
        info.findViewById(R.id.txt_occupation).performClick();
        Safe_IdentitySelectOccupationActivity career = picker(info, Safe_IdentitySelectOccupationActivity.class);
        waitFor(() -> career.occupations.size() == 5);
        ((ListView) career.findViewById(R.id.list_identityoccupationinfo)).performItemClick(null, 1, 1);
        picked(info, career);
        info.findViewById(R.id.txt_certoverdate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        type(info, R.id.edt_issuedby_office, "北京市公安局海淀分局");
        type(info, R.id.edt_companyname, "示例科技有限公司");
        type(info, R.id.edt_postaddress, "北京市海淀区中关村大街1号");
        type(info, R.id.edt_postcode, "100080");
        type(info, R.id.edt_telephone_areanumber, "010");
        type(info, R.id.edt_telephone_phonenumber, "62345678");
        type(info, R.id.edt_fullname, "ZHANG SAN");
        info.findViewById(R.id.btn_cert_ok).performClick();

        assertEquals(Safe_AuthenticationResultActivity.class.getName(), waitForStart(info).getComponent().getClassName());
        JSONObject account = eaccount("100000000001");
        assertEquals("1", account.getString("CTFAUTHSTT"));
        assertEquals("110108", account.getString("CTFORGARCD"));
        assertEquals("2", account.getString("CAREERTYPE"));
        assertEquals("20991231", account.getString("CTFENDDATE"));
        assertEquals("0", account.getString("FILLFLAG"));
    }

    // ------------------------------------------------------------------ W4

    @Test
    public void passwordChangeReplacesTheTradePassword() throws Exception {
        logIn("zhangsan");
        Safe_ModifyAccountPasswordActivity modify = Robolectric.buildActivity(Safe_ModifyAccountPasswordActivity.class).setup().get();
        secure(modify, R.id.edt_nowpassword, "123456");
        type(modify, R.id.edt_phone, "13800000001");
        String code = requestCode(modify.findViewById(R.id.modifypassword_vercode));
        typeCode(modify.findViewById(R.id.modifypassword_vercode), code);
        secure(modify, R.id.edt_newpassword, "123456");
        secure(modify, R.id.edt_newpassword_again, "123456");
        modify.findViewById(R.id.btn_confirm).performClick();
        assertEquals("新密码不能与旧密码相同，请重新输入", dialogText());

        secure(modify, R.id.edt_newpassword, "246810");
        secure(modify, R.id.edt_newpassword_again, "246810");
        modify.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "修改成功".equals(dialogText()));
        assertEquals("246810", eaccount("100000000001").getString("ACCPWD"));
    }

    // ------------------------------------------------------------------ W5

    @Test
    public void topUpMovesMoneyFromTheBoundCard() throws Exception {
        logIn("zhangsan");
        // The card manager's e-account console.
        BankManagerActivity manager = cardManager();
        manager.findViewById(R.id.id_bankmanager_btn_setting).performClick();
        EAccountManageActivity console = Robolectric.buildActivity(EAccountManageActivity.class, started(manager)).setup().get();
        console.findViewById(R.id.id_eaccount_layout_infund).performClick();
        PrepaidActivity prepaid = Robolectric.buildActivity(PrepaidActivity.class, started(console)).setup().get();
        waitFor(() -> prepaid.findViewById(R.id.id_common_footer_btn_green) != null);
        prepaid.findViewById(R.id.id_common_footer_btn_green).performClick();
        assertEquals("请输入您的转入金额", dialogText());

        type(prepaid, R.id.et_prepaid_mount, "100");
        type(prepaid, R.id.edt_card_bank_phonenumber, "13800000001");
        String code = requestCode(prepaid.findViewById(R.id.pay_getsms_layout_view));
        typeCode(prepaid.findViewById(R.id.pay_getsms_layout_view), code);
        secure(prepaid, R.id.edt_commoncard_pwd, "123456");
        prepaid.findViewById(R.id.id_common_footer_btn_green).performClick();

        assertEquals(PrepaidSuccessActivity.class.getName(), waitForStart(prepaid).getComponent().getClassName());
        assertEquals("9900.00", card("6217000000000001").getString("BALAMT"));
        MyWealthActivity wealth = openWealth();
        TextView amount = wealth.findViewById(R.id.tv_mywealth_amt);
        waitFor(() -> amount.getText().length() > 0);
        assertEquals("600.00", amount.getText().toString());
        // The wealth row opens the e-account's trade-detail page, which lists the top-up.
        wealth.findViewById(R.id.ll_mywealth).performClick();
        JSONObject trade = TradeDetailPage.trades(started(wealth)).getJSONArray("OrderTranDetList").getJSONObject(0);
        assertEquals("eaccin", trade.getString("TRANTYPE"));
        assertEquals("100.00", trade.getString("TRANAMT"));
    }

    // ------------------------------------------------------------------ W6

    @Test
    public void moveOutReturnsMoneyToTheBoundCard() throws Exception {
        logIn("zhangsan");
        // The single limit, as ConfigLoader stores C2CSINGLELMTAMT from the system parameters.
        PaymentState.getInstance().setTotalFee("5000.00");
        AssetRollOutActivity rollOut = Robolectric.buildActivity(AssetRollOutActivity.class).setup().get();
        TextView balance = rollOut.findViewById(R.id.tv_balance);
        waitFor(() -> balance.getText().length() > 0);
        assertEquals("500.00元", balance.getText().toString());
        type(rollOut, R.id.et_roll_out_limit, "5000.01");
        rollOut.findViewById(R.id.btn_next).performClick();
        assertEquals("您的交易金额过大，请分多笔转出", dialogText());

        type(rollOut, R.id.et_roll_out_limit, "50");
        rollOut.findViewById(R.id.btn_next).performClick();
        Intent next = started(rollOut);
        AssetRollOutConfirmActivity confirm = Robolectric.buildActivity(AssetRollOutConfirmActivity.class, next).setup().get();
        type(confirm, R.id.et_phone_number, "13800000001");
        String code = requestCode(confirm.findViewById(R.id.btn_smschecking));
        typeCode(confirm.findViewById(R.id.btn_smschecking), code);
        secure(confirm, R.id.et_password, "123456");
        confirm.findViewById(R.id.btn_confirm).performClick();

        assertEquals(AssetRollOutResultActivity.class.getName(), waitForStart(confirm).getComponent().getClassName());
        assertEquals("450.00", eaccount("100000000001").getString("BALAMT"));
        assertEquals("10050.00", card("6217000000000001").getString("BALAMT"));
    }

    @Test
    public void moveOutPhoneTypedOneDigitTooLongStillOffersTheCode() throws Exception {
        AssetRollOutConfirmActivity confirm = Robolectric.buildActivity(AssetRollOutConfirmActivity.class,
                new Intent().putExtra("roll_out_limit", "50")).setup().get();
        type(confirm, R.id.et_phone_number, "138000000012");
        assertEquals("138 0000 0001", ((EditText) confirm.findViewById(R.id.et_phone_number)).getText().toString());
        assertTrue(confirm.findViewById(R.id.id_common_check_vercode_btn_get_code).isEnabled());
    }

    // ------------------------------------------------------------------ helpers

    private void logIn(String name) throws Exception {
        JSONObject request = new JSONObject().put("LGNTYPE", "02").put("LGNNAME", name).put("PWD", "abcd1234")
                .put("CHANNEL", "01");
        JSONObject response = ServerRequests.postAction(request, "login");
        assertTrue(ServerRequests.parseSuccessResponse(response).isSuccess());
        GlobalState.loginUser.setCstNo(response.getString("CSTNO"));
        GlobalState.loginUser.setMobile(response.getString("MOBILE"));
    }

    /** The wealth row of the "my" page: the e-account query (PECPEINF), then the wealth page. */
    private static MyWealthActivity openWealth() throws Exception {
        MyCyberActivity my = Robolectric.buildActivity(MyCyberActivity.class).setup().get();
        my.findViewById(R.id.id_mycyber_layout_mywealth).performClick();
        Intent intent = waitForStart(my);
        assertEquals(MyWealthActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyWealthActivity.class, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        boolean met = condition.getAsBoolean();
        while (!met && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            met = condition.getAsBoolean();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out; dialog: " + dialogText(), met);
    }

    private static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static Intent waitForStart(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A secure field as the keyboard leaves it: masked text, the value in the tag. */
    private static void secure(Activity activity, int id, String value) {
        EditText field = activity.findViewById(id);
        field.setText(value.replaceAll(".", "*"));
        field.setTag(value);
    }

    /** Taps the code view's send button and reads the code the stand-in sent to the phone. */
    private String requestCode(View codeView) throws Exception {
        int sent = outbox().length();
        SessionState.getInstance().setToken("");
        codeView.findViewById(R.id.id_common_check_vercode_btn_get_code).performClick();
        waitFor(() -> !TextUtils.isEmpty(SessionState.getInstance().getToken()));
        return outbox().getJSONObject(sent).getString("VANO");
    }

    private static void typeCode(View codeView, String code) {
        ((EditText) codeView.findViewById(R.id.id_common_check_vercode_edt_input_code)).setText(code);
    }

    private static void takePhoto(Activity activity) throws Exception {
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(Safe_IdentityTakePhotoActivity.class.getName(), camera.getComponent().getClassName());
        Bitmap photo = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(activity).receiveResult(camera, 20, new Intent().putExtra("bytes", jpeg.toByteArray()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The card manager row of the "my" page: the e-account query (PECPEINF), then the card manager. */
    private static BankManagerActivity cardManager() throws Exception {
        MyCyberActivity my = Robolectric.buildActivity(MyCyberActivity.class).setup().get();
        my.findViewById(R.id.id_mycyber_layout_bank).performClick();
        return Robolectric.buildActivity(BankManagerActivity.class, waitForStart(my)).setup().get();
    }

    /** The picker the caller started for a result. */
    private static <T extends Activity> T picker(Activity caller, Class<T> type) {
        Intent request = started(caller);
        assertEquals(type.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(type, request).setup().get();
    }

    /** Hands the choice the picker finished with back to its caller. */
    private static void picked(Activity caller, Activity picker) {
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(R.id.id_common_dialog_msg);
        return message != null ? message.getText().toString() : null;
    }

    private JSONArray outbox() {
        JSONArray outbox = server.state().data.optJSONArray("smsOutbox");
        return outbox != null ? outbox : new JSONArray();
    }

    private JSONObject eaccount(String cstNo) throws Exception {
        return server.state().find("eaccounts", "CSTNO", cstNo);
    }

    private JSONObject card(String accNo) throws Exception {
        return server.state().find("cards", "ACCNO", accNo);
    }
}

package com.lanvelix.cyberpay.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.TextUtils;

import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.SmallPayDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.bank.BankServer;

/**
 * Job: turn small no-password payments on for a saved debit card (or a credit card, with its expiry
 * and CVN2) from its card settings, then pay an order within the small-payment limit from the
 * small-payment dialog, without card details.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySmallTest {

    private BankServer server;

    @Before
    public void startApp() throws Exception {
        server = new BankServer();
        server.start(BankServer.DEFAULT_PORT);
        PayFlow.startApp();
        PayFlow.logIn("zhangsan", "abcd1234");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void smallPaymentsTurnedOnPayAnOrderWithoutPassword() throws Exception {
        BankManagerActivity manager = Robolectric.buildActivity(BankManagerActivity.class).setup().get();
        PayFlow.waitFor(() -> manager.bankAdapter.getCount() == 2);
        manager.bankListView.getChildAt(0).findViewById(R.id.id_bankmanager_btn_setting).performClick();
        BMCardSettingActivity setting = Robolectric.buildActivity(BMCardSettingActivity.class,
                PayFlow.next(manager)).setup().get();
        PayFlow.click(setting, R.id.id_bankmanager_btn_setting);

        PayCardsCheckActivity check = Robolectric.buildActivity(PayCardsCheckActivity.class,
                PayFlow.next(setting)).setup().get();
        PayFlow.click(check, R.id.id_common_check_vercode_btn_get_code);
        PayFlow.waitFor(() -> !TextUtils.isEmpty(SessionState.getInstance().getToken()));
        PayFlow.type(check, R.id.id_common_check_vercode_edt_input_code, PayFlow.smsCode(server, "13800000001"));
        PayFlow.secure(check, R.id.edt_card_password, "123456");
        PayFlow.click(check, R.id.id_common_footer_btn_green);
        PayFlow.waitFor(() -> check.getString(R.string.notice_msg_open_success).equals(PayFlow.dialogText()));
        assertEquals("1", server.state().find("cards", "ACCNO", "6217000000000001").getString("PWDFREEFLAG"));

        // an order of 128.50, within the small-payment limit: the dialog pays it with no card details
        MainPayActivity pay = PayFlow.openPay(new Intent().putExtra("content", PayFlow.qrText("pos",
                new JSONObject().put("MERID", "898000000000101").put("ORDERNO", "O20260001"))));
        PayFlow.click(pay, R.id.id_common_footer_btn_green);
        assertEquals(SmallPayDialog.class, ShadowDialog.getLatestDialog().getClass());
        ShadowDialog.getLatestDialog().findViewById(R.id.bu_payok).performClick();
        Intent toResult = PayFlow.next(pay);

        assertEquals(PayResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertEquals("02", server.state().find("orders", "ORDERNO", "O20260001").getString("STT"));
        assertEquals("9871.50", server.state().find("cards", "ACCNO", "6217000000000001").getString("BALAMT"));
    }

    @Test
    public void smallPaymentsAreTurnedOnForACreditCardWithItsExpiryAndCvn2() throws Exception {
        PayFlow.logIn("wangwu", "abcd1234");
        // wangwu saved his credit card as a common card
        server.state().data.getJSONArray("cards").put(new JSONObject().put("CSTNO", "100000000003")
                .put("ACCNO", "6217000000000055").put("BANKNO", "302").put("CARDTYPE", "02").put("MOBILE", "13800000003"));
        BankManagerActivity manager = Robolectric.buildActivity(BankManagerActivity.class).setup().get();
        PayFlow.waitFor(() -> manager.bankAdapter.getCount() == 1);
        manager.bankListView.getChildAt(0).findViewById(R.id.id_bankmanager_btn_setting).performClick();
        BMCardSettingActivity setting = Robolectric.buildActivity(BMCardSettingActivity.class,
                PayFlow.next(manager)).setup().get();
        PayFlow.click(setting, R.id.id_bankmanager_btn_setting);

        PayCreditCardsCheckActivity check = Robolectric.buildActivity(PayCreditCardsCheckActivity.class,
                PayFlow.next(setting)).setup().get();
        PayFlow.secure(check, R.id.edt_expdate_month, "12");
        PayFlow.secure(check, R.id.edt_expdate_year, "30");
        PayFlow.secure(check, R.id.edt_creditcard_cvn, "321");
        PayFlow.click(check, R.id.id_common_check_vercode_btn_get_code);
        PayFlow.waitFor(() -> !TextUtils.isEmpty(SessionState.getInstance().getToken()));
        PayFlow.type(check, R.id.id_common_check_vercode_edt_input_code, PayFlow.smsCode(server, "13800000003"));
        PayFlow.click(check, R.id.id_common_footer_btn_green);
        PayFlow.waitFor(() -> check.getString(R.string.notice_msg_open_success).equals(PayFlow.dialogText()));
        assertEquals("1", server.state().find("cards", "ACCNO", "6217000000000055").getString("PWDFREEFLAG"));
    }
}

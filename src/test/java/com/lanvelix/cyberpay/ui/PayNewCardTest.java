package com.lanvelix.cyberpay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.text.TextUtils;

import com.lanvelix.cyberpay.model.SessionState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.bank.BankServer;

/**
 * Job: a customer without saved cards pays an order with one of his cards at the bank, a debit card
 * or a credit card (with its expiry and CVN2), which becomes a saved card unless he turns that off.
 */
@RunWith(RobolectricTestRunner.class)
public class PayNewCardTest {

    private static final String CARD = "6217000000000003";
    /** wangwu's only card at the bank, a credit card (seeded in CardHandlers). */
    private static final String CREDIT_CARD = "6217000000000055";

    private BankServer server;

    @Before
    public void startApp() throws Exception {
        server = new BankServer();
        server.start(BankServer.DEFAULT_PORT);
        // lisi has no saved card yet
        JSONArray cards = server.state().list("cards");
        for (int i = cards.length() - 1; i >= 0; i--) {
            if ("100000000002".equals(cards.getJSONObject(i).getString("CSTNO"))) {
                cards.remove(i);
            }
        }
        PayFlow.startApp();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void orderIsPaidWithANewCardThatBecomesASavedCard() throws Exception {
        PayFlow.logIn("lisi", "abcd1234");
        MainPayActivity pay = openOrder();
        // the first of lisi's cards at the bank is offered
        PayFlow.click(pay, R.id.id_common_footer_btn_green);
        Intent toCard = PayFlow.next(pay);
        assertEquals(PayNewCardsInputActivity.class.getName(), toCard.getComponent().getClassName());
        // the card the bank issued holds the money
        server.state().find("bankCards", "ACCNO", CARD).put("BALAMT", "500.00");

        PayNewCardsInputActivity card = Robolectric.buildActivity(PayNewCardsInputActivity.class, toCard).setup().get();
        PayFlow.type(card, R.id.edt_card_bank_phonenumber, "13800000002");
        PayFlow.click(card, R.id.id_common_check_vercode_btn_get_code);
        PayFlow.waitFor(() -> !TextUtils.isEmpty(SessionState.getInstance().getToken()));
        PayFlow.type(card, R.id.id_common_check_vercode_edt_input_code, PayFlow.smsCode(server, "13800000002"));
        PayFlow.secure(card, R.id.edt_commoncard_pwd, "123456");
        PayFlow.click(card, R.id.id_common_footer_btn_green);
        Intent toResult = PayFlow.next(card);

        assertEquals(PayResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertEquals("371.50", server.state().find("bankCards", "ACCNO", CARD).getString("BALAMT"));
        assertEquals("02", server.state().find("orders", "ORDERNO", "O20260001").getString("STT"));
        assertNotNull(server.state().find("cards", "ACCNO", CARD));
    }

    @Test
    public void orderIsPaidWithANewCreditCardThatBecomesASavedCard() throws Exception {
        payWithCreditCard(true);
        assertEquals("02", server.state().find("cards", "ACCNO", CREDIT_CARD).getString("CARDTYPE"));
    }

    @Test
    public void aNewCreditCardIsNotSavedWhenTheSwitchIsOff() throws Exception {
        payWithCreditCard(false);
        assertNull(server.state().find("cards", "ACCNO", CREDIT_CARD));
    }

    private MainPayActivity openOrder() throws Exception {
        return PayFlow.openPay(new Intent().putExtra("content", PayFlow.qrText("pos",
                new JSONObject().put("MERID", "898000000000101").put("ORDERNO", "O20260001"))));
    }

    /** wangwu pays the order with his credit card, its expiry and CVN2, saving it as a common card or not. */
    private void payWithCreditCard(boolean save) throws Exception {
        PayFlow.logIn("wangwu", "abcd1234");
        MainPayActivity pay = openOrder();
        PayFlow.click(pay, R.id.id_common_footer_btn_green);
        Intent toCard = PayFlow.next(pay);
        assertEquals(PayCreditCardsInputActivity.class.getName(), toCard.getComponent().getClassName());

        PayCreditCardsInputActivity card = Robolectric.buildActivity(PayCreditCardsInputActivity.class, toCard).setup().get();
        if (!save) {
            PayFlow.click(card, R.id.img_addcommcard);
        }
        PayFlow.type(card, R.id.edt_card_bank_phonenumber, "13800000003");
        PayFlow.click(card, R.id.id_common_check_vercode_btn_get_code);
        PayFlow.waitFor(() -> !TextUtils.isEmpty(SessionState.getInstance().getToken()));
        PayFlow.type(card, R.id.id_common_check_vercode_edt_input_code, PayFlow.smsCode(server, "13800000003"));
        PayFlow.secure(card, R.id.edt_creditcard_cvn, "321");
        PayFlow.secure(card, R.id.edt_expdate, "1230");
        PayFlow.click(card, R.id.id_common_footer_btn_green);
        Intent toResult = PayFlow.next(card);

        assertEquals(PayResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertEquals("2871.50", server.state().find("bankCards", "ACCNO", CREDIT_CARD).getString("BALAMT"));
        assertEquals("02", server.state().find("orders", "ORDERNO", "O20260001").getString("STT"));
    }
}

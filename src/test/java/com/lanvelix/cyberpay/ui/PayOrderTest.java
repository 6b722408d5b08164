package com.lanvelix.cyberpay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stub.bank.BankServer;

/** Jobs: scan a merchant's QR and pay the order with a saved card; an order over the card's limit is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayOrderTest {

    private static final String MERID = "898000000000101";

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
    public void scannedOrderIsPaidWithASavedCardAndAnSmsCode() throws Exception {
        String qr = PayFlow.qrText("pos", new JSONObject().put("MERID", MERID).put("ORDERNO", "O20260001"));
        ActivityController<QrCodeScanActivity> scanner = Robolectric.buildActivity(QrCodeScanActivity.class).setup();
        QrCodeScanActivity scan = scanner.get();
        PayFlow.click(scan, R.id.id_qrcode_img_photo);
        Intent pick = shadowOf(scan).getNextStartedActivity();
        // the gallery covers the scanner: its camera stops until the picked image is read
        scanner.pause();
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PayFlow.qrImage(qr)));
        Intent toPay = PayFlow.next(scan);
        assertEquals(qr, toPay.getStringExtra("content"));

        MainPayActivity pay = PayFlow.openPay(toPay);
        assertEquals("订单号：O20260001", ((TextView) pay.findViewById(R.id.txt_posno)).getText().toString());
        PayFlow.click(pay, R.id.id_common_footer_btn_green);
        Intent toCard = PayFlow.next(pay);
        assertEquals(PayCommonCardsInputActivity.class.getName(), toCard.getComponent().getClassName());
        Intent toResult = PayFlow.paySavedCard(server, toCard, "13800000001", "123456");

        assertEquals(PayResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertEquals("02", server.state().find("orders", "ORDERNO", "O20260001").getString("STT"));
        assertEquals("9871.50", server.state().find("cards", "ACCNO", "6217000000000001").getString("BALAMT"));
    }

    @Test
    public void orderOverTheCardsLimitIsRefused() throws Exception {
        Intent toPay = new Intent().putExtra("content",
                PayFlow.qrText("pos", new JSONObject().put("MERID", MERID).put("ORDERNO", "O20260002")));
        MainPayActivity pay = PayFlow.openPay(toPay);
        PayFlow.click(pay, R.id.id_common_footer_btn_green);

        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(pay.getString(R.string.pay_commomcards_overmoney), PayFlow.dialogText());
        assertEquals(2, GlobalState.payKind);
    }
}

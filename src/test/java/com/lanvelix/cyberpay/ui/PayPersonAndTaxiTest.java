package com.lanvelix.cyberpay.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.bank.BankServer;

/**
 * Jobs: pay a person's receipt code and a taxi driver's code with a saved card; the payee receives
 * it, and the trade-detail page lists the payment.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPersonAndTaxiTest {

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
    public void personsReceiptCodeIsPaid() throws Exception {
        // lisi's receipt code for 30.00 to his card
        server.state().data.put("qrcodes", new JSONArray().put(new JSONObject().put("QRCODENO", "QR0001")
                .put("CSTNO", "100000000002").put("RCVACCNO", "6217000000000003").put("RCVACCNAME", "李四")
                .put("BANKCODE", "302").put("BANKNAME", "LanveLix Bank").put("BANKTYPE", "0").put("CARDTYPE", "01")
                .put("CURRENCY", "156").put("AMT", "30.00").put("PURPOSE", "AA").put("RCVMOBILE", "13800000002")));
        MainPayActivity pay = PayFlow.openPay(new Intent().putExtra("content",
                PayFlow.qrText("ctoc", new JSONObject().put("uid", "QR0001"))));
        PayFlow.click(pay, R.id.id_common_footer_btn_green);
        Intent toResult = PayFlow.paySavedCard(server, PayFlow.next(pay), "13800000001", "123456");

        assertEquals(PayResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertEquals("9970.00", server.state().find("cards", "ACCNO", "6217000000000001").getString("BALAMT"));
        assertEquals("830.00", server.state().find("cards", "ACCNO", "6217000000000003").getString("BALAMT"));
        assertEquals("QR0001", server.state().receipts.getJSONObject(0).getString("QRCODENO"));

        // The result's detail button opens the trade-detail page, which lists the payment.
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, toResult).setup().get();
        PayFlow.click(result, R.id.bu_view);
        JSONObject trade = TradeDetailPage.trades(PayFlow.next(result)).getJSONArray("OrderTranDetList").getJSONObject(0);
        assertEquals("ctoc", trade.getString("TRANTYPE"));
        assertEquals("30.00", trade.getString("TRANAMT"));
    }

    @Test
    public void taxiFareIsPaid() throws Exception {
        // The code the driver lisi's QR screen shows, saved as an image and picked in zhangsan's scanner
        PayFlow.logIn("lisi", "abcd1234");
        TaxiQrcodeActivity driver = Robolectric.buildActivity(TaxiQrcodeActivity.class).setup().get();
        Uri image = PayFlow.qrImage(((BitmapDrawable) ((ImageView) driver.findViewById(R.id.id_taxi_img_qrcode))
                .getDrawable()).getBitmap());
        PayFlow.logIn("zhangsan", "abcd1234");
        ActivityController<QrCodeScanActivity> scanner = Robolectric.buildActivity(QrCodeScanActivity.class).setup();
        QrCodeScanActivity scan = scanner.get();
        PayFlow.click(scan, R.id.id_qrcode_img_photo);
        Intent pick = shadowOf(scan).getNextStartedActivity();
        scanner.pause();
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        MainPayActivity pay = PayFlow.openPay(PayFlow.next(scan));
        PayFlow.type(pay, R.id.edt_taximoney, "46.00");
        PayFlow.click(pay, R.id.id_common_footer_btn_green);
        Intent toResult = PayFlow.paySavedCard(server, PayFlow.next(pay), "13800000001", "123456");

        assertEquals(PayResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertEquals("9954.00", server.state().find("cards", "ACCNO", "6217000000000001").getString("BALAMT"));
        JSONObject receipt = server.state().receipts.getJSONObject(0);
        assertEquals("D0000001", receipt.getString("QRCODENO"));
        assertEquals("46.00", receipt.getString("TRANAMT"));
    }
}

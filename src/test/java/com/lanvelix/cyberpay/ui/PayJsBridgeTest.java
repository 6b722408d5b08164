package com.lanvelix.cyberpay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lanvelix.cyberpay.common.GlobalState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.bank.BankServer;

/** Job: a merchant's H5 page asks the bridge to pay its order and to give the customer's details. */
@RunWith(RobolectricTestRunner.class)
public class PayJsBridgeTest {

    private BankServer server;
    private JsPayWebViewActivity page;
    private JsPayWebViewActivity.JSCyberPayBridge bridge;

    @Before
    public void startApp() throws Exception {
        server = new BankServer();
        server.start(BankServer.DEFAULT_PORT);
        PayFlow.startApp();
        PayFlow.logIn("zhangsan", "abcd1234");
        page = Robolectric.buildActivity(JsPayWebViewActivity.class, new Intent().putExtra("url", "shop.html"))
                .setup().get();
        bridge = (JsPayWebViewActivity.JSCyberPayBridge) shadowOf(page.webView)
                .getJavascriptInterface("WebViewJavascriptBridge");
        pageStarts(shadowOf(page.webView).getLastLoadedUrl());
    }

    /** As a WebView reports a page that starts loading in it. */
    private void pageStarts(String url) {
        shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, url, null);
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, url);
    }

    @After
    public void stop() {
        server.stop();
    }

    private String lastCall(WebView webView) throws Exception {
        PayFlow.waitFor(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:"));
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void pageCallsPayAndGetsTheResult() throws Exception {
        bridge.sendMessage(new JSONObject().put("function", "pay").put("callback", "onPaid")
                .put("data", new JSONObject().put("merid", "898000000000101").put("orderno", "O20260001").toString())
                .toString());
        MainPayActivity pay = PayFlow.openPay(PayFlow.next(page));
        PayFlow.click(pay, R.id.id_common_footer_btn_green);
        Intent toResult = PayFlow.paySavedCard(server, PayFlow.next(pay), "13800000001", "123456");
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, toResult).setup().get();
        PayFlow.click(result, R.id.bu_payback);

        String call = lastCall(page.webView);
        assertTrue(call, call.startsWith("javascript:onPaid("));
        assertTrue(call, call.contains("01"));
        assertEquals("02", server.state().find("orders", "ORDERNO", "O20260001").getString("STT"));
    }

    @Test
    public void aPageOfAnotherSiteIsNotAnswered() throws Exception {
        GlobalState.cstInfoMerchantId = "";
        pageStarts("https://other.example/shop.html");
        bridge.sendMessage(new JSONObject().put("function", "pay").put("callback", "onPaid")
                .put("data", new JSONObject().put("merid", "898000000000101").put("orderno", "O20260001").toString())
                .toString());
        bridge.sendMessage(new JSONObject().put("function", "getCstInfo").put("callback", "onCustomer")
                .put("data", new JSONObject().put("merid", "898000000000101").put("reqtime", "20260101120000").toString())
                .toString());

        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("", GlobalState.cstInfoMerchantId);
    }

    @Test
    public void pageGetsTheCustomersDetails() throws Exception {
        bridge.sendMessage(new JSONObject().put("function", "getCstInfo").put("callback", "onCustomer")
                .put("data", new JSONObject().put("merid", "898000000000101").put("reqtime", "20260101120000").toString())
                .toString());

        String call = lastCall(page.webView);
        assertTrue(call, call.startsWith("javascript:onCustomer("));
        assertTrue(call, call.contains("100000000001"));
    }
}

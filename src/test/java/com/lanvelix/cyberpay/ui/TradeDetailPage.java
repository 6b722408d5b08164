package com.lanvelix.cyberpay.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanvelix.cbframework.webview.CBJSWebView;
import com.lanvelix.cbframework.webview.CBWebView;

import java.lang.reflect.Method;
import java.time.Duration;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * A trade-detail page of the app's data, opened in CBWebviewActivity, and what its script does
 * once loaded: ready, init (the parameter the app hands the page), then the journal query for
 * that customer. Robolectric runs no script, so the calls go to the page's bridge object as the
 * script sends them.
 */
final class TradeDetailPage {

    private TradeDetailPage() {
    }

    /** The journal reply the page shows for the screen the intent opens. */
    static JSONObject trades(Intent intent) throws Exception {
        CBWebviewActivity screen = Robolectric.buildActivity(CBWebviewActivity.class, intent).setup().get();
        CBJSWebView page = (CBJSWebView) ((CBWebView) screen.findViewById(R.id.id_about_webview)).getChildAt(0);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("serviceId=PECPCOLQ"));
        String types = html.replaceAll("(?s).*var TRANTYPE = '([^']*)'.*", "$1");
        Object bridge = shadowOf(page).getJavascriptInterface("WebViewJavascriptBridge");
        shadowOf(page).getWebViewClient().onPageFinished(page, intent.getStringExtra("url"));
        call(page, bridge, "r1", "client://x/browser.do?act=ready", new JSONObject());
        JSONObject init = call(page, bridge, "r2", "client://x/browser.do?act=init", new JSONObject());
        JSONObject query = new JSONObject().put("CSTNO", init.getJSONObject("data").getJSONObject("data").getString("CSTNO"))
                .put("PAYRCVFLAG", "0").put("TRANTYPE", types).put("STARTNM", "1").put("QUERYNM", "20");
        return call(page, bridge, "r3", "commBfLgRequest.do?serviceId=PECPCOLQ", query).getJSONObject("data");
    }

    /** Sends the page's request and waits for the client's answer to it. */
    private static JSONObject call(CBJSWebView page, Object bridge, String id, String url, JSONObject data)
            throws Exception {
        Method sendMessage = bridge.getClass().getMethod("sendMessage", String.class);
        sendMessage.setAccessible(true);
        sendMessage.invoke(bridge, new JSONObject().put("requestId", id).put("url", url).put("data", data).toString());
        String prefix = "javascript:CBUI.Bridge.sendMessage('";
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String js = shadowOf(page).getLastLoadedUrl();
            if (js != null && js.startsWith(prefix) && js.contains("\"responseId\":\"" + id + "\"")) {
                return new JSONObject(js.substring(prefix.length(), js.length() - 2).replace("\\'", "'").replace("\\\\", "\\"));
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer to " + url);
    }
}

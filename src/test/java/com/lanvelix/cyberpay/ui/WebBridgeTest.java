package com.lanvelix.cyberpay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.lanvelix.cbframework.securitykeyboard.impl.DefaultSecureKeyboard;
import com.lanvelix.cbframework.webview.CBJSWebView;
import com.lanvelix.cbframework.webview.CBWebView;
import com.lanvelix.cyberpay.common.util.PreferenceUtils;
import com.lanvelix.cyberpay.ui.view.CyberPagerMenuGridView;
import com.lanvelix.cyberpay.ui.view.CyberViewPager;

import java.lang.reflect.Method;
import java.time.Duration;

import org.dom4j.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Job S5: the home menu's bridge page, a local template from the app's data, opens in
 * CBWebviewActivity and each servlet answers what the page sends through the bridge object
 * (Robolectric runs no script, so the test calls it as the page's script does).
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /** Up before the application is created, whose start-up handshakes with it. */
    private static AppDriver app;

    private CBJSWebView page;
    private Object bridge;

    @BeforeClass
    public static void startBank() throws Exception {
        app = new AppDriver();
    }

    @AfterClass
    public static void stopBank() {
        app.close();
    }

    /** What the page's call(url, data) does: WebViewJavascriptBridge.sendMessage(json). */
    private void send(String id, String url, String data) throws Exception {
        Method sendMessage = bridge.getClass().getMethod("sendMessage", String.class);
        sendMessage.setAccessible(true);
        sendMessage.invoke(bridge, "{\"requestId\":\"" + id + "\",\"url\":\"" + url + "\",\"data\":" + data + "}");
    }

    /** The answer the client gives the page for the request, once it holds all the parts. */
    private String answer(String id, String... parts) throws InterruptedException {
        String[] js = new String[1];
        app.waitFor(() -> {
            js[0] = shadowOf(page).getLastLoadedUrl();
            boolean all = js[0] != null && js[0].startsWith("javascript:CBUI.Bridge.sendMessage(")
                    && js[0].contains("\"responseId\":\"" + id + "\"");
            for (String part : parts) {
                all = all && js[0].contains(part);
            }
            return all;
        }, 10000);
        for (String part : parts) {
            assertTrue(js[0], js[0] != null && js[0].contains("\"responseId\":\"" + id + "\"") && js[0].contains(part));
        }
        return js[0];
    }

    @Test
    public void bridgePageFromTheHomeMenuCallsEachServlet() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        PreferenceUtils.putPref("version", "" + Integer.MAX_VALUE);
        app.launch();
        assertTrue(app.follow(5000) instanceof MainActivity);
        CyberPagerMenuGridView tiles = (CyberPagerMenuGridView) CyberViewPager.pageViews.get(0);
        int tile = -1;
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            if ("html|bridge.html".equals(((Element) tiles.getAdapter().getItem(i)).attributeValue("url"))) {
                tile = i;
            }
        }
        assertTrue("the bridge page on the home menu", tile >= 0);
        tiles.performItemClick(null, tile, tile);
        CBWebviewActivity screen = (CBWebviewActivity) app.follow(5000);
        page = (CBJSWebView) ((CBWebView) screen.findViewById(R.id.id_about_webview)).getChildAt(0);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("client://x/keyboard.do?act=show"));
        bridge = shadowOf(page).getJavascriptInterface("WebViewJavascriptBridge");
        // the web view has loaded the page (Robolectric loads nothing itself)
        shadowOf(page).getWebViewClient().onPageFinished(page, "bridge.html");

        // browser.do: the page says it is ready and names the screen
        send("r1", "client://x/browser.do?act=ready", "{}");
        answer("r1", "\"result\":0");
        send("r2", "client://x/browser.do?act=setTitle", "{\"title\":\"JS bridge\"}");
        answer("r2", "\"result\":0");
        assertEquals("JS bridge", screen.titleText.getText().toString());

        // server.do: a business call reaches the stand-in
        send("r3", "commBfLgRequest.do?serviceId=PECPSYSQ", "{\"RISKLEVEL\":\"\"}");
        answer("r3", "\"result\":0", "\"RETCODE\":\"AAAAAAA\"");

        // session.do: nobody is logged in
        send("r4", "client://x/session.do?act=getSessionState", "{}");
        answer("r4", "\"data\":\"1\"", "\"result\":0");

        // storage.do keeps a value
        send("r5", "client://x/storage.do?act=set", "{\"key\":\"k\",\"value\":\"kept\"}");
        answer("r5", "\"result\":0");
        send("r6", "client://x/storage.do?act=get", "{\"key\":\"k\"}");
        answer("r6", "\"data\":\"kept\"", "\"result\":0");

        // keyboard.do streams the typed keys, and enter ends the stream
        send("r7", "client://x/keyboard.do?act=show", "{}");
        answer("r7", "\"optype\":0", "\"continue\":true");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        keys.findViewWithTag("k").performClick();
        answer("r7", "\"optype\":1", "\"value\":\"k\"", "\"continue\":true");
        keys.findViewWithTag(KeyEvent.KEYCODE_ENTER).performClick();
        assertFalse(answer("r7", "\"optype\":3", "\"value\":\"k\"").contains("\"continue\""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(DefaultSecureKeyboard.INSTANCE.isShowing());
    }
}

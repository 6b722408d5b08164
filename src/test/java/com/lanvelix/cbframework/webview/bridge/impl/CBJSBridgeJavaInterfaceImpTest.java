package com.lanvelix.cbframework.webview.bridge.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cbframework.securitykeyboard.impl.DefaultSecureKeyboard;
import com.lanvelix.cbframework.session.SessionManager;
import com.lanvelix.cbframework.webview.CBJSWebView;
import com.lanvelix.cbframework.webview.CBWebViewListener;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

import stub.bank.BankServer;

/**
 * A local page talks to the client through the WebViewJavascriptBridge object, with requests to
 * client://x/<servlet>.do that the servlets registered at start-up answer through
 * CBUI.Bridge.sendMessage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CBJSBridgeJavaInterfaceImpTest {

    private BankServer server;
    private Activity activity;
    private CBJSWebView page;
    private Object bridge;
    private String title;

    @Before
    public void openPage() throws Exception {
        server = new BankServer();
        server.start(BankServer.DEFAULT_PORT);
        CbFramework.initialize(RuntimeEnvironment.getApplication());
        CbFramework.setCallback(DefaultSecureKeyboard.INSTANCE);
        long end = System.currentTimeMillis() + 10000;
        while (SessionManager.getState() < 4 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new CBJSWebView(activity, "file://" + FrameworkConfig.releaseDir, "text/html", "UTF-8", null);
        page.setWebviewListener(new CBWebViewListener() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            }

            @Override
            public void onGoBack() {
            }

            @Override
            public void onSetTitle(String text) {
                title = text;
            }
        });
        activity.setContentView(page);
        page.loadData("bridge.html", "<html></html>", new JSONObject().put("from", "menu"));
        shadowOf(Looper.getMainLooper()).idle();
        bridge = shadowOf(page).getJavascriptInterface("WebViewJavascriptBridge");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** What the page's script does: WebViewJavascriptBridge.sendMessage(json). */
    private void send(String requestId, String url, String data) throws Exception {
        bridge.getClass().getMethod("sendMessage", String.class).invoke(bridge,
                "{\"requestId\":\"" + requestId + "\",\"url\":\"" + url + "\",\"data\":" + data + "}");
    }

    /** Waits for the script the client runs in the page with an answer holding all the parts. */
    private String answer(String requestId, String... parts) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(page).getLastLoadedUrl();
            boolean all = js != null && js.contains("\"responseId\":\"" + requestId + "\"");
            for (String part : parts) {
                all = all && js.contains(part);
            }
            if (all || System.currentTimeMillis() > end) {
                return js;
            }
            Thread.sleep(20);
        }
    }

    private static void assertAnswer(String js, String... parts) {
        assertNotNull(js);
        assertTrue(js, js.startsWith("javascript:CBUI.Bridge.sendMessage('"));
        for (String part : parts) {
            assertTrue(js, js.contains(part));
        }
    }

    @Test
    public void storageKeepsAValueForThePage() throws Exception {
        assertNotNull(bridge.getClass().getMethod("sendMessage", String.class)
                .getAnnotation(JavascriptInterface.class));
        send("r1", "client://x/storage.do?act=set", "{\"key\":\"k\",\"value\":\"kept\"}");
        assertAnswer(answer("r1"), "\"result\":0");
        send("r2", "client://x/storage.do?act=get", "{\"key\":\"k\"}");
        assertAnswer(answer("r2"), "\"data\":\"kept\"", "\"result\":0");
    }

    @Test
    public void businessCallReachesTheServer() throws Exception {
        send("r3", "commBfLgRequest.do?serviceId=PECPSYSQ", "{\"RISKLEVEL\":\"\"}");
        assertAnswer(answer("r3"), "\"result\":0", "\"RETCODE\":\"AAAAAAA\"");
    }

    @Test
    public void browserHandsThePageItsParameterAndTitle() throws Exception {
        send("r4", "client://x/browser.do?act=init", "{}");
        assertAnswer(answer("r4"), "\"data\":{\"from\":\"menu\"}", "\"result\":0");
        send("r5", "client://x/browser.do?act=setTitle", "{\"title\":\"Bridge\"}");
        assertAnswer(answer("r5"), "\"result\":0");
        assertEquals("Bridge", title);
    }

    @Test
    public void sessionStateTellsThePageNobodyIsLoggedIn() throws Exception {
        send("r6", "client://x/session.do?act=getSessionState", "{}");
        assertAnswer(answer("r6"), "\"data\":\"1\"", "\"result\":0");
    }

    @Test
    public void keyboardStreamsTheTypedKeysToThePage() throws Exception {
        send("r7", "client://x/keyboard.do?act=show", "{}");
        assertAnswer(answer("r7", "\"optype\":0"), "\"continue\":true");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        keys.findViewWithTag("k").performClick();
        assertAnswer(answer("r7", "\"optype\":1"), "\"value\":\"k\"", "\"continue\":true");
        keys.findViewWithTag(KeyEvent.KEYCODE_ENTER).performClick();
        String done = answer("r7", "\"optype\":3");
        assertAnswer(done, "\"value\":\"k\"");
        assertFalse(done, done.contains("\"continue\""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(DefaultSecureKeyboard.INSTANCE.isShowing());
    }
}

package com.lanvelix.cbframework.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.lanvelix.cbframework.CbFramework;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.bank.BankServer;

/** Remote and local pages stack up in the container, and back closes them one at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CBWebViewTest {

    private BankServer server;
    private int closed;

    @Before
    public void startApp() throws Exception {
        server = new BankServer();
        server.start(BankServer.DEFAULT_PORT);
        CbFramework.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pagesOpenInLayersAndBackClosesThem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CBWebView container = new CBWebView(activity);
        activity.setContentView(container);
        container.setWebViewListener(new CBWebViewListener() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            }

            @Override
            public void onGoBack() {
                closed++;
            }

            @Override
            public void onSetTitle(String title) {
            }
        });

        String remote = "http://127.0.0.1:18080/app/html/help.html";
        container.loadUrl(remote, null);
        container.openUrl("bridge.html", new JSONObject());
        assertEquals(2, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof CBUIWebView);
        assertEquals(remote, shadowOf((CBUIWebView) container.getChildAt(0)).getLastLoadedUrl());
        assertTrue(container.getChildAt(1) instanceof CBJSWebView);

        // The local page never said it was ready, so it does not take back itself: its layer closes.
        container.goBack();
        assertEquals(1, container.getChildCount());
        assertEquals(0, closed);
        // The remote page has no history left: the container tells its owner to close.
        container.goBack();
        assertEquals(1, closed);
    }
}

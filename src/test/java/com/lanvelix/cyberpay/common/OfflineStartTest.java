package com.lanvelix.cyberpay.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.update.MenuConfig;
import com.lanvelix.cyberpay.ui.XinjinbaoAutoSuccessActivity;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.bank.BankServer;

/** Job S1 without its server: the bundled data still loads, and the session ends offline. */
@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {

    @Test
    public void withTheServerDownTheSessionEndsOffline() throws Exception {
        assertTrue(StartUpTest.waitFor(() -> CbFramework.getConnectionCode() == 2));
        assertEquals(1, CbFramework.getRetryCount());
        assertTrue(MenuConfig.getRoot().elements().size() > 0);
    }

    @Test
    public void aScreenLeftWhileItsHandshakeRanShowsTheEndOnReturn() throws Exception {
        assertTrue(StartUpTest.waitFor(() -> CbFramework.getConnectionCode() == 2));
        ActivityController<XinjinbaoAutoSuccessActivity> screen;
        // A port that takes the connection and never answers keeps the screen's handshake running.
        try (ServerSocket silent = new ServerSocket(BankServer.DEFAULT_PORT)) {
            screen = Robolectric.buildActivity(XinjinbaoAutoSuccessActivity.class).setup();
            assertTrue(StartUpTest.waitFor(() -> CbFramework.getRetryCount() == -2));
            screen.pause().stop();
        }
        assertTrue(StartUpTest.waitFor(() -> CbFramework.getRetryCount() == 1));
        screen.restart().resume();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }
}

package com.lanvelix.cyberpay.ui;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.auth.AuthPluginServer;
import stub.taxi.TaxiServer;

/**
 * The app's start command (see README): the stand-ins come up on this machine (bank, taxi and
 * auth plug-in servers, on the ports the app's settings name) before the application starts, the
 * launcher activity starts under Robolectric, and the first screens are printed as they open. Not
 * a test: surefire runs it only when named, with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static TaxiServer taxi;
    private static AuthPluginServer auth;
    private static AppDriver app;

    @BeforeClass
    public static void startStandIns() throws Exception {
        taxi = new TaxiServer();
        taxi.start(5002);
        auth = new AuthPluginServer();
        auth.start(AuthPluginServer.DEFAULT_PORT);
        app = new AppDriver();
    }

    @AfterClass
    public static void stopStandIns() {
        app.close();
        auth.stop();
        taxi.stop();
    }

    @Test
    public void start() throws Exception {
        System.out.println(AppDriver.screen(app.launch()));
        for (int i = 0; i < 2 && app.follow(5000) != null; i++) {
            System.out.println(AppDriver.screen(app.current));
        }
    }
}

package com.lanvelix.cyberpay.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.auth.AuthPluginServer;
import stub.taxi.TaxiServer;

/**
 * The app's start command (see README): the stand-ins come up on this machine (bank, taxi and
 * auth plug-in servers, on the ports the app's settings name), the launcher activity starts under
 * Robolectric, and the first screens are printed as they open. Not a test: surefire runs it only
 * when named, with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TaxiServer taxi = new TaxiServer();
        AuthPluginServer auth = new AuthPluginServer();
        taxi.start(5002);
        auth.start(AuthPluginServer.DEFAULT_PORT);
        try (AppDriver app = new AppDriver()) {
            System.out.println(AppDriver.screen(app.launch()));
            for (int i = 0; i < 2 && app.follow(5000) != null; i++) {
                System.out.println(AppDriver.screen(app.current));
            }
        } finally {
            auth.stop();
            taxi.stop();
        }
    }
}

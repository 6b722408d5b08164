package com.lanvelix.cyberpay.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start command (see README): the bank stand-in comes up, the launcher activity starts
 * under Robolectric, and the first screens are printed as they open. Not a test: surefire runs it
 * only when named, with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        try (AppDriver app = new AppDriver()) {
            System.out.println(AppDriver.screen(app.launch()));
            for (int i = 0; i < 2 && app.follow(5000) != null; i++) {
                System.out.println(AppDriver.screen(app.current));
            }
        }
    }
}

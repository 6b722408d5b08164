package com.lanvelix.cyberpay.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.update.MenuConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job S1 without its server: the bundled data still loads, and the session ends offline. */
@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {

    @Test
    public void withTheServerDownTheSessionEndsOffline() throws Exception {
        assertTrue(StartUpTest.waitFor(() -> CbFramework.getConnectionCode() == 2));
        assertEquals(1, CbFramework.getRetryCount());
        assertTrue(MenuConfig.getRoot().elements().size() > 0);
    }
}

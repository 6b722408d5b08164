package com.lanvelix.cyberpay.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.bugreport.BugReporter;
import com.lanvelix.cbframework.update.MenuConfig;
import com.lanvelix.cyberpay.model.PaymentState;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.bank.BankServer;

/**
 * Job S1 and S8: the application's own start-up against the bank stand-in, which is up before
 * the application is created, as on a device that reaches its server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private static BankServer bank;

    @BeforeClass
    public static void startBank() throws Exception {
        bank = new BankServer();
        bank.start(BankServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBank() {
        bank.stop();
    }

    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startUpUnpacksVerifiesHandshakesAndBootstraps() throws Exception {
        assertTrue("session ready (3004)", waitFor(() -> CbFramework.getConnectionCode() == 4));
        File release = new File(RuntimeEnvironment.getApplication().getFilesDir(), "release");
        assertTrue(new File(release, "menu.xml").isFile());
        assertTrue(MenuConfig.getRoot().elements().size() > 0);
        // The handshake's SYSPARAM reaches the limits, and the device log is sent once.
        assertTrue(waitFor(() -> bank.state().deviceLogs.length() > 0));
        assertEquals("CYBERPAY", PaymentState.getInstance().getStateTag());
    }

    @Test
    public void aCrashIsReportedToTheServer() throws Exception {
        assertTrue(waitFor(() -> CbFramework.getConnectionCode() == 4));
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        BugReporter.sendReport();
        assertTrue(waitFor(() -> bank.state().bugReports.length() > 0));
        assertTrue(bank.state().bugReports.toString().contains("boom"));
        assertEquals(-1, bank.state().bugReports.toString().indexOf("Throwable is null"));
    }
}

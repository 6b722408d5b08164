package com.lanvelix.cyberpay.ui;

import static com.lanvelix.cyberpay.ui.AppCentreTest.follow;
import static com.lanvelix.cyberpay.ui.AppCentreTest.home;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.lanvelix.cbframework.common.util.DeviceUtil;
import com.lanvelix.cyberpay.model.OrderInfo;
import com.lanvelix.cyberpay.service.DownloadService;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job M4: from "My" a user lists the bank's apps, downloads one with DownloadService, and the
 * finished download's notification opens AppDownloaddetailActivity, which hands the APK to the
 * installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadTest {

    private static AppDriver app;

    /** The stand-in is up before the application starts, as on a device that reaches it. */
    @BeforeClass
    public static void start() throws Exception {
        app = new AppDriver();
    }

    @AfterClass
    public static void stop() {
        app.close();
    }

    @Test
    public void bankAppDownloadsAndItsNotificationInstallsIt() throws Exception {
        MainActivity home = home(app);
        home.findViewById(R.id.id_header_user_login_status).performClick();
        MyCyberActivity my = follow(home, MyCyberActivity.class).get();
        my.findViewById(R.id.id_setting_layout_bank_app).performClick();
        BankAppDownloadActivity apps = follow(my, BankAppDownloadActivity.class).get();
        ListView list = apps.findViewById(R.id.id_app_list);
        assertTrue(app.waitFor(() -> list.getAdapter().getCount() == 1, 10000));
        OrderInfo bankApp = (OrderInfo) apps.appList.get(0);
        assertEquals("Mobile Bank", bankApp.getAmount());

        list.getAdapter().getView(0, null, list).findViewById(R.id.id_app_download_item_btn_download).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        assertTrue(app.waitFor(() -> bankApp.getCount() == 100, 10000));
        File apk = new File(DeviceUtil.getBaseDir() + "download/mobilebank.apk");
        assertArrayEquals(app.bank.files().get("download/mobilebank.apk"), Files.readAllBytes(apk.toPath()));

        // The service hands the file to the installer at once; the notification can do it again.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(android.R.drawable.stat_sys_download_done, done.icon);
        done.contentIntent.send();
        AppDownloaddetailActivity detail = (AppDownloaddetailActivity) app.follow(10000);
        assertTrue(detail.isFinishing());
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, again.getAction());
        assertEquals(Uri.fromFile(apk), again.getData());
    }
}

package com.lanvelix.cyberpay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job P1, the non-payment branch: a scanned code that is no payment code is shown on the result
 * screen; plain text stays there, a web address opens in the browser after the user confirms.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanResultTest {

    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = new AppDriver();
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void nonPaymentCodesAreShownAndAWebAddressOpensInTheBrowser() throws Exception {
        MainActivity home = AppCentreTest.home(app);

        QrCodeScanResultActivity text = scan(home, "Member card 88012345");
        assertEquals("Member card 88012345", ((TextView) text.findViewById(R.id.id_qrscan_result)).getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();
        PayFlow.click(text, R.id.id_qrscan_result);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(text).getNextStartedActivity());

        QrCodeScanResultActivity web = scan(home, "News: https://www.example.com/news?id=7");
        assertEquals("News: https://www.example.com/news?id=7",
                ((TextView) web.findViewById(R.id.id_qrscan_result)).getText().toString());
        PayFlow.click(web, R.id.id_qrscan_result);
        assertEquals(web.getString(R.string.notice_msg_open_other_qrcode), PayFlow.dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.id_common_dialog_btn_ok).performClick();
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/news?id=7", browser.getDataString());
    }

    @Test
    public void aPickedImageWithoutAFileShowsTheScanError() throws Exception {
        MainActivity home = AppCentreTest.home(app);
        AppCentreTest.tapMenu(home, "100001");
        ActivityController<QrCodeScanActivity> scanner = AppCentreTest.follow(home, QrCodeScanActivity.class);
        QrCodeScanActivity scan = scanner.get();
        PayFlow.click(scan, R.id.id_qrcode_img_photo);
        Intent pick = shadowOf(scan).getNextStartedActivity();
        scanner.pause();
        // the picking app hands back an image whose provider gives no media-store row
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pay.gone/1")));
        assertEquals(scan.getString(R.string.err_msg_scan_qrcode_error), PayFlow.dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.id_common_dialog_btn_ok).performClick();
    }

    /** Opens the scanner from the home entry 扫一扫 and picks a gallery image of text; the result screen it opens. */
    private static QrCodeScanResultActivity scan(MainActivity home, String text) throws Exception {
        AppCentreTest.tapMenu(home, "100001");
        ActivityController<QrCodeScanActivity> scanner = AppCentreTest.follow(home, QrCodeScanActivity.class);
        QrCodeScanActivity scan = scanner.get();
        PayFlow.click(scan, R.id.id_qrcode_img_photo);
        Intent pick = shadowOf(scan).getNextStartedActivity();
        scanner.pause();
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PayFlow.qrImage(text)));
        Intent toResult = PayFlow.next(scan);
        assertEquals(QrCodeScanResultActivity.class.getName(), toResult.getComponent().getClassName());
        return Robolectric.buildActivity(QrCodeScanResultActivity.class, toResult).setup().get();
    }
}

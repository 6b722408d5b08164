package com.lanvelix.cyberpay.ui;

import static com.lanvelix.cyberpay.ui.QrTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvelix.cbframework.session.SessionManager;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.bank.BankServer;

/**
 * The rules the shared widgets hold, through the screens that use them, with the bank stand-in up
 * before the application starts: the code view's 60 s countdown (RegisterActivity), and the
 * load-more stop at the server's total of MSlideListView (MyQrCodeActivity) and MyListView
 * (CyberApplicationActivity, whose list has a pull-down header). The pickers' filters are in
 * HomeScreenTest and CardJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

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

    @Test
    public void codeRequestCountsDownSixtySecondsThenSendsAgain() throws Exception {
        await(() -> SessionManager.getState() >= 4);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_registar_phone_number)).setText("13900000007");
        Button send = register.findViewById(R.id.id_common_check_vercode_btn_get_code);
        send.performClick();
        await(() -> register.verifyId != null && !register.verifyId.isEmpty());
        // The id the server gave for this mobile reaches the screen.
        assertEquals("13900000007", bank.state().data.getJSONObject("smsCodes")
                .getJSONObject(register.verifyId).getString("MOBILE"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(send.isEnabled());
        assertEquals(register.getString(R.string.pay_common_card_getsms_time, "59"), send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(send.isEnabled());
        assertEquals(register.getString(R.string.common_get_vercode), send.getText().toString());
        String first = register.verifyId;
        send.performClick();
        assertFalse(send.isEnabled());
        await(() -> !first.equals(register.verifyId));
    }

    @Test
    public void qrListLoadsMorePagesUntilTheServersTotal() throws Exception {
        JSONArray codes = new JSONArray();
        for (int i = 1; i <= 12; i++) {
            codes.put(new JSONObject().put("QRCODENO", String.format("QR%04d", i)).put("CSTNO", "100000000001")
                    .put("RCVACCNO", "6217000000000001").put("RCVACCNAME", "张三").put("BANKCODE", "302")
                    .put("BANKNAME", "LanveLix Bank").put("BANKTYPE", "0").put("CARDTYPE", "01")
                    .put("CURRENCY", "156").put("AMT", "1.00").put("PURPOSE", "码" + i).put("RCVMOBILE", "")
                    .put("CREATEDATE", "2026-12-01").put("CREATETIME", "10:00:00"));
        }
        bank.state().data.put("qrcodes", codes);
        QrTestSupport.login("zhangsan");

        MyQrCodeActivity list = Robolectric.buildActivity(MyQrCodeActivity.class).setup().visible().get();
        await(() -> list.listAdapter.getCount() == 10);
        ListView rows = list.qrcodeListView;
        assertEquals(1, rows.getFooterViewsCount());

        // Scrolling to the end (the last drag starts on the load-more footer) asks for the next
        // page, which holds the last two (the oldest).
        dragToEnd(rows);
        await(() -> list.listAdapter.getCount() == 12);
        assertEquals("QR0001", list.qrcodeItems.get(11).getTransDate());
        // All 12 are in: the footer goes, and a further scroll asks for nothing.
        dragToEnd(rows);
        assertEquals(0, rows.getFooterViewsCount());
        dragToEnd(rows);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, list.listAdapter.getCount());
        assertEquals(View.GONE, list.findViewById(R.id.tv_note).getVisibility());
    }

    @Test
    public void appCentreLoadsHotAppsUntilTheServersTotal() throws Exception {
        // Eleven hot apps, two to a row: a first page of 10 (5 rows), then the 11th in a 6th row.
        JSONArray hot = new JSONArray();
        for (String id : "100001 100002 100003 100004 100005 100006 300001 100001 100002 100003 100004".split(" ")) {
            hot.put(id);
        }
        bank.state().data.getJSONObject("appCentre").put("hot", hot);
        await(() -> SessionManager.getState() >= 4);

        CyberApplicationActivity centre = Robolectric.buildActivity(CyberApplicationActivity.class).setup().visible().get();
        await(() -> centre.hotItems.size() == 10);
        ListView rows = centre.findViewById(R.id.lv_hotapplication);
        // Scrolling to the end again while the page is on its way (the stand-in answers once its
        // state is free) asks for no other.
        synchronized (bank.state()) {
            dragToEnd(rows);
            dragToEnd(rows);
        }
        await(() -> centre.hotItems.size() == 11);
        dragToEnd(rows);
        assertEquals(0, rows.getFooterViewsCount());
        dragToEnd(rows);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, centre.hotItems.size());
    }

    /**
     * Drags the list up, slowly so that it does not fling, until its last row is in view, then
     * once more from its last row (the footer while more pages remain).
     */
    static void dragToEnd(ListView list) {
        for (int n = 0; n < 10 && list.getLastVisiblePosition() < list.getCount() - 1; n++) {
            drag(list, list.getHeight() / 2f);
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        drag(list, last.getTop() + last.getHeight() / 2f);
    }

    private static void drag(ListView list, float y) {
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float step = 30;
        touch(list, down, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(list, down, down + i * 100, MotionEvent.ACTION_MOVE, x, y - i * step);
        }
        touch(list, down, down + 2000, MotionEvent.ACTION_UP, x, y - 10 * step);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, long down, long at, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}

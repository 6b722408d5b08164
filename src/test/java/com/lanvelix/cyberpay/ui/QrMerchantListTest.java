package com.lanvelix.cyberpay.ui;

import static com.lanvelix.cyberpay.ui.AppCentreTest.follow;
import static com.lanvelix.cyberpay.ui.AppCentreTest.home;
import static com.lanvelix.cyberpay.ui.AppCentreTest.tapMenu;
import static com.lanvelix.cyberpay.ui.WidgetRulesTest.dragToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cyberpay.model.BranchInfo;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job Q5: the home menu's QR merchant list (TradeListActivity) shows the stand-in's merchants
 * (PECPMERQ), narrows them by an area from PECPMARQ and by a category, and loads the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class QrMerchantListTest {

    private static AppDriver app;

    @BeforeClass
    public static void start() throws Exception {
        app = new AppDriver();
    }

    @AfterClass
    public static void stop() {
        app.close();
    }

    @Test
    public void listFilterAndPage() throws Exception {
        // 14 merchants: 12 in 东城区 (shopping and entertainment in turn), 2 in 西城区.
        JSONArray merchants = new JSONArray();
        for (int i = 1; i <= 14; i++) {
            merchants.put(new JSONObject().put("QRMERNAME", "商户" + i).put("QRMERADDR", "地址" + i)
                    .put("MERTELNUM", "0100000" + (1000 + i)).put("ORITINFO", "")
                    .put("AREA", i <= 12 ? "东城区" : "西城区")
                    .put("MERCATEGORY", i > 12 ? "0002" : i % 2 == 1 ? "0001" : "0003"));
        }
        app.bank.state().data.put("qrMerchants", merchants);

        MainActivity home = home(app);
        assertTrue(tapMenu(home, "100003"));
        TradeListActivity[] opened = new TradeListActivity[1];
        afterFrame(() -> opened[0] = follow(home, TradeListActivity.class).get());
        TradeListActivity list = opened[0];
        ListView rows = list.findViewById(R.id.listview1);
        assertTrue(app.waitFor(() -> list.merchants.size() == 10 && list.cities.size() == 3, 10000));
        assertEquals("商户1", ((BranchInfo) list.merchants.get(0)).getBankCode());

        // The area popup lists 全部城市 and the stand-in's areas; 东城区 narrows the list.
        pick(list, R.id.rl_tradelist_left, 1);
        assertEquals("东城区", ((TextView) list.findViewById(R.id.tv_left_way)).getText().toString());
        assertTrue(app.waitFor(() -> list.merchants.size() == 10 && list.startNum == 11, 10000));

        // Scrolling to the end asks for the next page: the last two of 东城区, then no more.
        afterFrame(() -> dragToEnd(rows));
        assertTrue(app.waitFor(() -> list.merchants.size() == 12, 10000));
        assertEquals("商户12", ((BranchInfo) list.merchants.get(11)).getBankCode());
        dragToEnd(rows);
        assertEquals(0, rows.getFooterViewsCount());

        // The category popup: 购物 (0001) keeps the area and leaves the six odd ones.
        pick(list, R.id.rl_tradelist_right, 1);
        assertEquals("购        物", ((TextView) list.findViewById(R.id.tv_right_way)).getText().toString());
        assertTrue(app.waitFor(() -> list.merchants.size() == 6 && list.startNum == 11, 10000));
        for (Object m : list.merchants) {
            assertEquals("0001", ((BranchInfo) m).getBranchName());
        }
        assertEquals(6, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        assertEquals(View.GONE, list.findViewById(R.id.tv_note).getVisibility());
    }

    /** Opens the dropdown under a filter bar and taps its row. */
    private static void pick(TradeListActivity list, int bar, int row) {
        list.findViewById(bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        afterFrame(() -> options.getChildAt(row).performClick());
    }

    /**
     * Does a step whose request the stand-in answers only after the screen has drawn it, as a
     * device's network is slower than a frame: the app's tasks fill the list's rows off the main
     * thread and tell the list afterwards.
     */
    private static void afterFrame(Runnable step) {
        synchronized (app.bank.state()) {
            step.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}

package com.lanvelix.cyberpay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import com.baidu.location.LocationClient;
import com.lanvelix.cbframework.update.MenuConfig;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.MenuState;
import com.lanvelix.cyberpay.common.util.PreferenceUtils;
import com.lanvelix.cyberpay.ui.view.CyberPagerMenuGridView;
import com.lanvelix.cyberpay.ui.view.CyberViewPager;

import org.dom4j.Element;
import org.dom4j.Node;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** Launcher, guide, home menu and city (jobs S2-S4), from the launcher on the bank stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** Up before the application is created, whose start-up handshakes with it. */
    private static AppDriver app;

    @BeforeClass
    public static void startBank() throws Exception {
        app = new AppDriver();
    }

    @AfterClass
    public static void stopBank() {
        app.close();
    }

    /** The tests share one JVM: the home menu's statics start as in a new process. */
    @Before
    public void newProcess() {
        Node add = MenuState.menuRoot == null ? null : MenuState.menuRoot.selectSingleNode("menu[@id='add']");
        if (add != null) {
            add.detach();
        }
        MenuState.menuRoot = null;
        MenuState.syncing = false;
        CyberViewPager.currentPage = 0;
    }

    @After
    public void clearLocation() {
        System.clearProperty(LocationClient.CITY_PROPERTY);
    }

    /** The launcher and the screen it opens 2 s later. */
    private static Activity launch() throws InterruptedException {
        app.launch();
        return app.follow(5000);
    }

    private static MainActivity home() throws InterruptedException {
        PreferenceUtils.putPref("version", "" + Integer.MAX_VALUE);
        return (MainActivity) launch();
    }

    private static CyberPagerMenuGridView firstPage() {
        return (CyberPagerMenuGridView) CyberViewPager.pageViews.get(0);
    }

    private static Element tile(CyberPagerMenuGridView page, int position) {
        return (Element) page.getAdapter().getItem(position);
    }

    private static int find(CyberPagerMenuGridView page, String attribute, String value) {
        for (int i = 0; i < page.getAdapter().getCount(); i++) {
            if (value.equals(tile(page, i).attributeValue(attribute))) {
                return i;
            }
        }
        return -1;
    }

    private static String startedScreen(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View page, int action, View cell, long time) {
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
        idle(action == MotionEvent.ACTION_DOWN ? ViewConfiguration.getLongPressTimeout() + 10 : 300);
    }

    @Test
    public void launcherShowsTheGuideAfterAnUpdateThenTheHomeScreen() throws Exception {
        PreferenceUtils.putPref("version", "0");
        SoftGuideActivity guide = (SoftGuideActivity) launch();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.paper);
        assertEquals(3, pager.getAdapter().getCount());
        View enter = ((View) pager.getAdapter().instantiateItem((View) pager, 2)).findViewById(R.id.comein);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        MainActivity main = (MainActivity) app.follow(5000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.guide_image_1).getVisibility());

        // the same version on the next start: straight to the home screen
        MainActivity again = (MainActivity) launch();
        assertEquals(View.GONE, again.findViewById(R.id.guide_image_1).getVisibility());
    }

    @Test
    public void tilesOpenTheirScreensAndEditedTilesSurviveARestart() throws Exception {
        MainActivity main = home();
        CyberPagerMenuGridView page = firstPage();
        int add = page.getAdapter().getCount() - 1;
        assertEquals("add", tile(page, add).attributeValue("id"));
        int movie = find(page, "url", "native|MOVIE");
        page.performItemClick(null, movie, movie);
        assertEquals(MovieActivity.class.getName(), startedScreen(main));
        page.performItemClick(null, add, add);
        assertEquals(RecommendBussActivity.class.getName(), startedScreen(main));

        // long press: edit mode; drag the second tile onto the first
        String first = tile(page, 0).attributeValue("title");
        String second = tile(page, 1).attributeValue("title");
        long now = SystemClock.uptimeMillis();
        touch(page, MotionEvent.ACTION_DOWN, page.getChildAt(1), now);
        assertTrue(MenuState.syncing);
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_main_edit_header).getVisibility());
        touch(page, MotionEvent.ACTION_MOVE, page.getChildAt(0), now + 600);
        // the drag is carried on by the page's drawing
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        page.draw(canvas);
        idle(300);
        page.draw(canvas);
        touch(page, MotionEvent.ACTION_UP, page.getChildAt(0), now + 1200);
        assertEquals(second, tile(page, 0).attributeValue("title"));
        assertEquals(first, tile(page, 1).attributeValue("title"));
        // delete a tile, then "done"
        int deletable = find(page, "allowDelete", "1");
        String deleted = tile(page, deletable).attributeValue("title");
        page.getChildAt(deletable).findViewById(R.id.menu_icon_delete).performClick();
        main.findViewById(R.id.id_relative_edit_complate).performClick();
        assertFalse(MenuState.syncing);

        // a new process reads the menu from what was saved
        newProcess();
        RuntimeEnvironment.getApplication().onCreate();
        home();
        page = firstPage();
        assertEquals(second, tile(page, 0).attributeValue("title"));
        assertEquals(-1, find(page, "title", deleted));
    }

    @Test
    public void cityComesFromTheLocationAndAManualPickReplacesIt() throws Exception {
        System.setProperty(LocationClient.CITY_PROPERTY, "深圳市");
        MainActivity main = home();
        TextView city = (TextView) main.findViewById(R.id.id_tv_city);
        assertEquals("深圳市", city.getText().toString());

        main.findViewById(R.id.id_city).performClick();
        SelectCityActivity select = (SelectCityActivity) app.follow(5000);
        assertTrue(app.waitFor(() -> select.groups.size() > 2, 5000));
        // search by initials, pick the only match
        ((TextView) select.findViewById(R.id.filter_edit)).setText("hz");
        ListView results = (ListView) select.findViewById(R.id.lv_result);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        assertTrue(select.isFinishing());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        assertEquals("杭州市", city.getText().toString());
    }

    @Test
    public void withoutALocationTheHomeScreenAsksForAManualChoiceAndKeepsTheLastCity() throws Exception {
        PreferenceUtils.putPref("currentcity", "广州市");
        MainActivity main = home();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("广州市", GlobalState.cityName);
        assertEquals("广州市", ((TextView) main.findViewById(R.id.id_tv_city)).getText().toString());
    }

    @Test
    public void aMenuTheServerNoLongerListsLeavesTheHomeScreen() throws Exception {
        home();
        Element gone = tile(firstPage(), find(firstPage(), "allowDelete", "1"));
        int at = MenuState.getMenuList().indexOf(gone);
        // as MenuSync does: remove it, mark the root, refresh
        MenuState.removeMenu(gone);
        MenuConfig.markElement(MenuState.menuRoot);
        MenuConfig.refresh();
        idle(300);
        assertEquals(-1, find(firstPage(), "title", gone.attributeValue("title")));
        MenuState.insertMenu(at, gone);
    }
}

package com.lanvelix.cyberpay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.ui.view.CyberPagerMenuGridView;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job M1: from the home grid a user opens the app centre, sees the subjects and the hot apps,
 * opens a subject's apps, and through the categories a category's apps, which follow the city.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCentreTest {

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

    /** From the launcher to the home screen, through the guide when it shows. */
    static MainActivity home(AppDriver app) throws Exception {
        Activity screen = app.launch();
        while (!(screen instanceof MainActivity)) {
            screen = app.follow(10000);
            assertNotNull(screen);
            if (screen instanceof SoftGuideActivity) {
                android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen.findViewById(R.id.paper);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View enter = pager.getChildAt(i).findViewById(R.id.comein);
                    if (enter != null && enter.getVisibility() == View.VISIBLE) {
                        enter.performClick();
                    }
                }
            }
        }
        return (MainActivity) screen;
    }

    /** Taps the home grid entry of a menu id; false when the grid does not show it. */
    static boolean tapMenu(View view, String id) {
        if (view instanceof CyberPagerMenuGridView) {
            AdapterView<?> grid = (AdapterView<?>) view;
            for (int i = 0; i < grid.getCount(); i++) {
                if (id.equals(((Element) grid.getItemAtPosition(i)).attributeValue("id"))) {
                    grid.performItemClick(null, i, i);
                    return true;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapMenu(((ViewGroup) view).getChildAt(i), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean tapMenu(Activity home, String id) {
        return tapMenu(home.getWindow().getDecorView(), id);
    }

    /** Opens the screen the activity started last, as the system would. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    static List<String> ids(List elements) {
        List<String> ids = new ArrayList<String>();
        for (Object e : elements) {
            ids.add(((Element) e).attributeValue("id"));
        }
        return ids;
    }

    @Test
    public void browseSubjectsAndCategories() throws Exception {
        MainActivity home = home(app);
        GlobalState.cityName = "北京市";
        assertEquals(true, tapMenu(home, "100002"));
        CyberApplicationActivity centre = follow(home, CyberApplicationActivity.class).get();
        app.waitFor(() -> centre.hotItems.size() > 0, 10000);
        assertEquals(2, centre.subjectItems.size());
        assertEquals(View.VISIBLE, centre.subjectList.getVisibility());
        assertEquals(List.of("300001", "100004", "100005", "300002"), ids(centre.hotItems));

        // A subject of show type 1 lists its apps.
        centre.subjectList.performItemClick(null, 0, 0);
        SubjectAppListActivity subject = follow(centre, SubjectAppListActivity.class).get();
        app.waitFor(() -> subject.apps.size() == 2, 10000);
        assertEquals(List.of("300001", "100004"), ids(subject.apps));

        // The categories, then the apps of the first one in the current city.
        centre.findViewById(R.id.id_common_header_tv_query).performClick();
        ClassifyActivity classify = follow(centre, ClassifyActivity.class).get();
        app.waitFor(() -> classify.categories.size() > 0, 10000);
        assertEquals(List.of("C01", "C02"), ids(classify.categories));
        ((ListView) classify.findViewById(R.id.lv_classify)).performItemClick(null, 0, 0);
        ActivityController<ApplicationListActivity> list = follow(classify, ApplicationListActivity.class);
        app.waitFor(() -> list.get().appList.size() > 0, 10000);
        assertEquals(List.of("300001", "300002", "100004"), ids(list.get().appList));
        assertEquals(View.VISIBLE, list.get().addButton.getVisibility());

        // Another city, chosen in the city picker, drops the Beijing-only app.
        GlobalState.cityName = "上海市";
        list.pause().resume();
        app.waitFor(() -> list.get().appList.size() == 2, 10000);
        assertEquals(List.of("300001", "100004"), ids(list.get().appList));

        // Added to home, the category opens from the home grid with its apps.
        list.get().addButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, tapMenu(home, "C01"));
        ApplicationList_Main_Activity category = follow(home, ApplicationList_Main_Activity.class).get();
        app.waitFor(() -> category.appList.size() == 2, 10000);
        assertEquals(List.of("300001", "100004"), ids(category.appList));
    }
}

package com.lanvelix.cyberpay.ui;

import static com.lanvelix.cyberpay.ui.AppCentreTest.follow;
import static com.lanvelix.cyberpay.ui.AppCentreTest.home;
import static com.lanvelix.cyberpay.ui.AppCentreTest.ids;
import static com.lanvelix.cyberpay.ui.AppCentreTest.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.lanvelix.cyberpay.common.util.MenuState;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job M3: the home grid's add entry opens the recommendation prompt; its details list the
 * recommended apps not on the grid yet; the one ticked is added to the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRecommendTest {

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
    public void addRecommendedAppToHome() throws Exception {
        MainActivity home = home(app);
        assertFalse(ids(MenuState.getMenuList()).contains("300001"));
        assertTrue(tapMenu(home, "add"));
        RecommendBussActivity prompt = follow(home, RecommendBussActivity.class).get();
        prompt.findViewById(R.id.details).performClick();
        RecommendListActivity list = follow(prompt, RecommendListActivity.class).get();
        View add = list.findViewById(R.id.add_mainmenu);
        app.waitFor(() -> add.getVisibility() == View.VISIBLE, 10000);
        assertEquals(List.of("300001"), ids(list.addableItems));
        ListView addable = list.findViewById(R.id.recommend_add);
        addable.measure(0, 0);
        addable.layout(0, 0, 480, 800);
        addable.getChildAt(0).findViewById(R.id.box).performClick();
        assertTrue(add.isEnabled());

        add.performClick();
        assertTrue(ids(MenuState.getMenuList()).contains("300001"));
        follow(list, MainActivity.class);
    }
}

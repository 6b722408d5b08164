package com.lanvelix.cyberpay.ui;

import static com.lanvelix.cyberpay.ui.AppCentreTest.follow;
import static com.lanvelix.cyberpay.ui.AppCentreTest.home;
import static com.lanvelix.cyberpay.ui.AppCentreTest.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job M5: the content pages open from the home grid and the app centre: the favourable-life rows
 * and their web page, the movie rows and their pages, and a subject's promotion.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPagesTest {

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
    public void openEachPage() throws Exception {
        MainActivity home = home(app);

        assertTrue(tapMenu(home, "100004"));
        FavourableLifeActivity life = follow(home, FavourableLifeActivity.class).get();
        ListView rows = life.findViewById(R.id.id_life_list);
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals(life.getString(R.string.favourablelife_title),
                ((TextView) life.findViewById(R.id.id_common_header_txt_title)).getText().toString());
        String[] lifePages = {"zyh", "wdjf", "myhyk", "myyhk"};
        for (int row = 0; row < lifePages.length; row++) {
            rows.performItemClick(null, row, row);
            WebviewActivity lifePage = follow(life, WebviewActivity.class).get();
            assertEquals("https://life.example/" + lifePages[row], shadowOf(
                    (WebView) lifePage.findViewById(R.id.id_about_webview)).getLastLoadedUrl());
        }

        assertTrue(tapMenu(home, "100005"));
        MovieActivity movies = follow(home, MovieActivity.class).get();
        ListView movieRows = movies.findViewById(R.id.id_life_list);
        assertEquals(3, movieRows.getAdapter().getCount());
        movieRows.performItemClick(null, 1, 1);
        Intent page = shadowOf(movies).getNextStartedActivity();
        assertEquals(JsPayWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("演出票", page.getStringExtra("title"));
        assertEquals("https://movie.example/wpw", page.getStringExtra("url"));

        // A subject of show type 3 is a promotion.
        assertTrue(tapMenu(home, "100002"));
        CyberApplicationActivity centre = follow(home, CyberApplicationActivity.class).get();
        app.waitFor(() -> centre.subjectItems.size() == 2, 10000);
        centre.subjectList.performItemClick(null, 1, 1);
        AdvertiseActivity promotion = follow(centre, AdvertiseActivity.class).get();
        assertEquals("本周优惠", ((TextView) promotion.findViewById(R.id.id_common_header_txt_title)).getText().toString());
        WebView info = promotion.findViewById(R.id.id_webview);
        assertTrue(shadowOf(info).getLastLoadDataWithBaseURL().data.contains("本周刷卡购票立减十元"));
    }
}

package com.lanvelix.cyberpay.ui;

import static com.lanvelix.cyberpay.ui.AppCentreTest.follow;
import static com.lanvelix.cyberpay.ui.AppCentreTest.home;
import static com.lanvelix.cyberpay.ui.AppCentreTest.ids;
import static com.lanvelix.cyberpay.ui.AppCentreTest.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cbframework.resource.TemplateManager;
import com.lanvelix.cbframework.update.MenuConfig;
import com.lanvelix.cyberpay.common.util.MenuState;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job M2: an app's detail page adds the H5 app to the home grid, which downloads its page; the
 * app then opens on that page.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInstallTest {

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
    public void addH5AppToHomeThenOpenIt() throws Exception {
        MainActivity home = home(app);
        tapMenu(home, "100002");
        CyberApplicationActivity centre = follow(home, CyberApplicationActivity.class).get();
        app.waitFor(() -> centre.subjectItems.size() > 0, 10000);
        centre.subjectList.performItemClick(null, 0, 0);
        SubjectAppListActivity subject = follow(centre, SubjectAppListActivity.class).get();
        app.waitFor(() -> subject.apps.size() == 2, 10000);
        ((ListView) subject.findViewById(R.id.lv_application)).performItemClick(null, 0, 0);
        ApplicationInfoActivity info = follow(subject, ApplicationInfoActivity.class).get();
        TextView description = info.findViewById(R.id.id_appinfo);
        app.waitFor(() -> description.length() > 0, 10000);
        assertEquals("在手机上缴纳水费、电费和燃气费。", description.getText().toString());
        assertEquals(info.getString(R.string.add_to_main), info.openText.getText().toString());

        // Added to home: the grid's menu holds it and its page downloads.
        info.openLayout.performClick();
        app.waitFor(() -> info.getString(R.string.watch_now).equals(info.openText.getText().toString()), 10000);
        assertEquals(info.getString(R.string.watch_now), info.openText.getText().toString());
        assertTrue(ids(MenuState.getMenuList()).contains("300001"));
        assertEquals("d", MenuConfig.getUpdateFields(MenuState.findMenu(info.element))[1]);

        // Opened: the web screen loads the downloaded page.
        info.openLayout.performClick();
        Intent open = shadowOf(info).getNextStartedActivity();
        assertEquals(CBWebviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("html|html/apps/payfee.html", open.getStringExtra("url"));
        assertTrue(TemplateManager.loadTemplate(open.getStringExtra("url")).contains("<h3 id=\"title\">生活缴费</h3>"));

        // The home grid shows it too, and opens the same page from there.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tapMenu(home, "300001"));
        assertEquals("html|html/apps/payfee.html", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
    }
}

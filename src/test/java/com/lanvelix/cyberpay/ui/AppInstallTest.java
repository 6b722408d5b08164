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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cbframework.resource.TemplateManager;
import com.lanvelix.cbframework.update.MenuConfig;
import com.lanvelix.cyberpay.common.util.MenuState;
import com.lanvelix.cyberpay.ui.view.CyberPagerMenuGridView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.dom4j.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.bank.BankServer;

/**
 * Job M2: an app's detail page adds the H5 app to the home grid, which downloads its page; the
 * app then opens on that page. When the bank has a newer version at the next start, the tile and
 * the detail page offer the update, and the tile's tap downloads the new page.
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

    /** The detail page of 生活缴费, through the app centre's first subject. */
    private static ApplicationInfoActivity detail(MainActivity home) throws Exception {
        tapMenu(home, "100002");
        CyberApplicationActivity centre = follow(home, CyberApplicationActivity.class).get();
        app.waitFor(() -> centre.subjectItems.size() > 0, 10000);
        centre.subjectList.performItemClick(null, 0, 0);
        SubjectAppListActivity subject = follow(centre, SubjectAppListActivity.class).get();
        app.waitFor(() -> subject.apps.size() == 2, 10000);
        ((ListView) subject.findViewById(R.id.lv_application)).performItemClick(null, 0, 0);
        return follow(subject, ApplicationInfoActivity.class).get();
    }

    /** The home grid's cell of a menu id. */
    private static View tile(View view, String id) {
        if (view instanceof CyberPagerMenuGridView) {
            AdapterView<?> grid = (AdapterView<?>) view;
            for (int i = 0; i < grid.getCount(); i++) {
                if (id.equals(((Element) grid.getItemAtPosition(i)).attributeValue("id"))) {
                    return grid.getChildAt(i - grid.getFirstVisiblePosition());
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View tile = tile(((ViewGroup) view).getChildAt(i), id);
            if (tile != null) {
                return tile;
            }
        }
        return null;
    }

    @Test
    public void addH5AppToHomeThenOpenIt() throws Exception {
        MainActivity home = home(app);
        ApplicationInfoActivity info = detail(home);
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

        // The bank releases version 1.1 of its H5 apps, 生活缴费 with a new page; the app starts anew.
        Path data = Files.createTempDirectory(Paths.get("target"), "bank");
        Path seed = Paths.get("stubs/server/data");
        try (Stream<Path> walk = Files.walk(seed)) {
            for (Path p : (Iterable<Path>) walk::iterator) {
                Files.copy(p, data.resolve(seed.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Files.writeString(data.resolve("bank.json"), Files.readString(data.resolve("bank.json"))
                .replace("\"HTMLVERSION\": \"1.0\"", "\"HTMLVERSION\": \"1.1\""));
        Path page = data.resolve("templates/apps/payfee.html");
        Files.writeString(page, Files.readString(page).replace("<h3 id=\"title\">生活缴费", "<h3 id=\"title\">生活缴费 1.1"));
        app.close();
        BankServer bank = new BankServer(data);
        bank.start(BankServer.DEFAULT_PORT);
        try {
            // The application's start-up again: framework data from its saved files, handshake, menu sync.
            RuntimeEnvironment.getApplication().onCreate();
            MainActivity again = home(app);
            assertTrue(app.waitFor(() -> tile(again.getWindow().getDecorView(), "300001")
                    .findViewById(R.id.menu_update_icon).getVisibility() == View.VISIBLE, 10000));
            ApplicationInfoActivity update = detail(again);
            assertEquals(update.getString(R.string.update_now), update.openText.getText().toString());

            // A tap on the tile downloads the new page, which then opens.
            assertTrue(tapMenu(again, "300001"));
            assertTrue(app.waitFor(() -> "d".equals(MenuConfig.getUpdateFields(MenuState.findMenu(info.element))[1]), 10000));
            assertTrue(tapMenu(again, "300001"));
            assertTrue(TemplateManager.loadTemplate(shadowOf(again).getNextStartedActivity().getStringExtra("url"))
                    .contains("<h3 id=\"title\">生活缴费 1.1</h3>"));
        } finally {
            bank.stop();
        }
    }
}

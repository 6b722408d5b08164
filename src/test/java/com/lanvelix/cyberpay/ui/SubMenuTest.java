package com.lanvelix.cyberpay.ui;

import static com.lanvelix.cyberpay.ui.AppCentreTest.follow;
import static com.lanvelix.cyberpay.ui.AppCentreTest.home;
import static com.lanvelix.cyberpay.ui.AppCentreTest.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.model.PayOrder;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs M1 (a home entry's sub menu), C6 (the signed and the supported card lists) and A7 (the
 * settings screen): the screens nothing else opens, reached from the home menu's 更多服务.
 */
@RunWith(RobolectricTestRunner.class)
public class SubMenuTest {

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
    public void subMenuOpensSettingsAndTheCardLists() throws Exception {
        MainActivity home = home(app);
        JSONObject login = ServerRequests.postAction(new JSONObject().put("LGNTYPE", "02")
                .put("LGNNAME", "zhangsan").put("PWD", "abcd1234"), "login");
        GlobalState.loginUser.setCstNo(login.getString("CSTNO"));
        assertTrue(app.waitFor(ServerRequests::isStatusReady, 10000));

        assertTrue(tapMenu(home, "100007"));
        SubMainMenuActivity menu = follow(home, SubMainMenuActivity.class).get();
        assertEquals("更多服务", ((TextView) menu.findViewById(R.id.id_common_header_txt_title)).getText().toString());
        ListView rows = menu.findViewById(R.id.submenu_listview);
        assertEquals(3, rows.getAdapter().getCount());

        rows.performItemClick(null, 0, 0);
        follow(menu, SettingActivity.class);

        // The bank's cards signed to the customer (PEACYDAQ).
        rows.performItemClick(null, 1, 1);
        follow(menu, PayPersonBankCardsActivity.class);
        assertTrue(app.waitFor(() -> GlobalState.personalBankCards.size() == 3, 10000));
        assertEquals("6217000000000001", ((PayOrder) GlobalState.personalBankCards.get(0)).getAccountNo());

        // The customer's cards that can pay (PECPQRCA).
        rows.performItemClick(null, 2, 2);
        UsedBankCardSupportListActivity support = follow(menu, UsedBankCardSupportListActivity.class).get();
        assertTrue(app.waitFor(() -> support.usedCards.size() > 0, 10000));
        assertEquals("6217000000000001", support.usedCards.get(0).getAccountNo());
    }
}

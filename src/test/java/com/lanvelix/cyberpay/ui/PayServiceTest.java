package com.lanvelix.cyberpay.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import com.lanvelix.cyberpay.aidl.ICyberPay;
import com.lanvelix.cyberpay.aidl.ICyberPayRegister;
import com.lanvelix.cyberpay.service.MainCyberPayService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.bank.BankServer;

/** Job: another app binds the pay service, submits its order and gets the result through its callback. */
@RunWith(RobolectricTestRunner.class)
public class PayServiceTest {

    private BankServer server;

    @Before
    public void startApp() throws Exception {
        server = new BankServer();
        server.start(BankServer.DEFAULT_PORT);
        PayFlow.startApp();
        PayFlow.logIn("zhangsan", "abcd1234");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void submittedOrderIsPaidAndReported() throws Exception {
        final List<String> results = new ArrayList<>();
        // bound in the same process, the binder is the service's stub itself
        ICyberPay service = (ICyberPay) Robolectric.buildService(MainCyberPayService.class).create().get()
                .onBind(new Intent());
        service.registerCallback(new ICyberPayRegister.Stub() {
            @Override
            public void onResult(String result) {
                results.add(result);
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        });
        service.submitOrder(new JSONObject().put("MERID", "898000000000101").put("ORDERNO", "O20260001").toString());

        Application app = RuntimeEnvironment.getApplication();
        Intent order = shadowOf(app).getNextStartedActivity();
        assertEquals(MainPayActivity.class.getName(),
                app.getPackageManager().resolveActivity(order, 0).activityInfo.name);
        MainPayActivity pay = PayFlow.openPay(order);
        PayFlow.click(pay, R.id.id_common_footer_btn_green);
        Intent toResult = PayFlow.paySavedCard(server, PayFlow.next(pay), "13800000001", "123456");
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, toResult).setup().get();
        PayFlow.click(result, R.id.bu_payback);

        assertEquals("[01]", results.toString());
    }
}

package com.lanvelix.cyberpay.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvelix.cbframework.session.SessionManager;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/** Start-up, log-in and waiting for the QR and taxi tests. */
final class QrTestSupport {

    private QrTestSupport() {
    }

    /** Runs the main looper until the condition holds (tasks run on their own threads). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * Shakes hands again (the app's start-up ran before the stand-in was up, and a screen opened
     * without a session does the same), then logs in as the login task does.
     */
    static JSONObject login(String name) throws Exception {
        await(() -> SessionManager.getState() == 2 || SessionManager.getState() >= 4);
        SessionManager.login();
        await(() -> SessionManager.getState() >= 4);
        JSONObject request = new JSONObject().put("LGNTYPE", "02").put("LGNNAME", name)
                .put("PWD", "abcd1234").put("CHANNEL", "01");
        JSONObject response = ServerRequests.postAction(request, "login");
        assertTrue(ServerRequests.parseSuccessResponse(response).isSuccess());
        GlobalState.loginUser.setCstNo(response.getString("CSTNO"));
        GlobalState.loginUser.setDriverNo(response.optString("DRIVERNO"));
        GlobalState.loginUser.setRole(response.optString("ROLE"));
        return response;
    }
}

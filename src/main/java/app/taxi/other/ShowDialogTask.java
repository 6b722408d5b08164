/*
 * Runnable that shows InternetActivity's status dialog and popup once the activity's window is
 * attached, and retries itself until then.
 */
package app.taxi.other;

import android.view.Gravity;

import hx.bj.taxi.activity.InternetActivity;

public class ShowDialogTask implements Runnable {

    final InternetActivity activity;

    private final int code;
    private final String message;

    public ShowDialogTask(InternetActivity activity, int code, String msg) {
        this.activity = activity;
        this.code = code;
        message = msg;
    }

    @Override
    public void run() {
        // A null token means the window is not attached yet, and showing a popup then would fail.
        if (activity.getWindow().getDecorView().getWindowToken() != null) {

            InternetActivity.showStatusDialog(activity, code, message);
            if (InternetActivity.getPopupWindow(activity) != null) {

                InternetActivity.getPopupWindow(activity).showAtLocation(
                        (android.view.View) activity.findViewById(CommonUtil.getResourceId(CommonUtil.packageName,
                                "id", "hx_bj_taxi_iv_dialog")),
                        Gravity.NO_GRAVITY, 0, AppState.screenHeight - AppState.popupHeight);
            }

        } else {

            // Reposts this same task 10 ms later, repeating until the token appears.
            InternetActivity.getWorkHandler(activity).postDelayed(this, 10);
        }
    }
}

/*
 * Runs InternetActivity.initHeadsetDevice for the given activity on its own thread instead of the
 * caller's.
 */
package app.taxi.other;

import hx.bj.taxi.activity.InternetActivity;

public class ConnectThread extends Thread {

    final InternetActivity activity;

    public ConnectThread(InternetActivity internetActivity) {
        super();
        activity = internetActivity;
    }

    @Override
    public void run() {
        InternetActivity.initHeadsetDevice(activity);
    }
}

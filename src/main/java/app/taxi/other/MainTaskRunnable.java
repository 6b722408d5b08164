/*
 * Runnable that updates MainActivity's title height on whichever thread it is posted to.
 */
package app.taxi.other;

import hx.bj.taxi.activity.MainActivity;

public class MainTaskRunnable implements Runnable {
	final MainActivity activity;

	public MainTaskRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MainActivity.updateTitleHeight(activity);
	}
}

/*
 * Thread that runs MainActivity.initTerminalFor off the caller's thread once it is started.
 */
package app.taxi.other;

import hx.bj.taxi.activity.MainActivity;

public class MainLoadThread extends Thread {
	final MainActivity activity;

	public MainLoadThread(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		MainActivity.initTerminalFor(activity);
	}
}

/*
 * Thread that runs ResultActivity.openAudioDevice off the caller's thread once it is started.
 */
package app.taxi.other;

import hx.bj.taxi.activity.ResultActivity;

public class ResultPollThread extends Thread {
	final ResultActivity activity;

	public ResultPollThread(ResultActivity activity) {
		this.activity = activity;
	}

	public void run() {
		ResultActivity.openAudioDevice(activity);
	}
}

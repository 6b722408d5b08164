/*
 * Refresh button handler for InternetActivity. It queues two messages on the UI handler: 1 to hide
 * the popup, then 2 to start the Bluetooth connection.
 */
package app.taxi.other;

import android.view.View;

import hx.bj.taxi.activity.InternetActivity;

public class InternetRefreshListener implements View.OnClickListener {
	final InternetActivity activity;

	public InternetRefreshListener(InternetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		InternetActivity.getUiHandler(activity)
				.sendEmptyMessage(1);
		// Both messages go to the same handler queue, so the hide request is handled before the
		// connect request.
		InternetActivity.getUiHandler(activity).sendEmptyMessage(2);
	}
};

package app.taxi.other;

import hx.bj.taxi.activity.OrderActivity;

/**
 * Puts the order list's pull footer back at rest.
 */
public class RefreshRunnable implements Runnable {
	final OrderActivity activity;

	public RefreshRunnable(OrderActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.refreshView.finishRefresh();
	}
}

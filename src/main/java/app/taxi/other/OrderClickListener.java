package app.taxi.other;

import android.content.Intent;
import android.view.View;

import hx.bj.taxi.activity.ResultActivity;

/**
 * Opens the detail of the order in row index of the list.
 */
public class OrderClickListener implements View.OnClickListener {
	private final int index;

	public OrderClickListener(int index) {
		this.index = index;
	}

	public void onClick(View v) {
		AppState.selectedIndex = index;
		Intent intent = new Intent();
		intent.setClass(AppState.currentActivity, ResultActivity.class);
		AppState.currentActivity.startActivity(intent);
		AppState.currentActivity.finish();
	}
}

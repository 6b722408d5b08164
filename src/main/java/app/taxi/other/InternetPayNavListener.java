/*
 * Pay button handler for InternetActivity. It hides the popup through the UI handler, then picks a
 * screen from AppState.menuMode. Modes 1 and 2 open PayActivity, while 0 and 3 open MenuActivity.
 * Any other mode stays on the current screen.
 */
package app.taxi.other;

import android.content.Intent;
import android.view.View;

import hx.bj.taxi.activity.InternetActivity;
import hx.bj.taxi.activity.MenuActivity;
import hx.bj.taxi.activity.PayActivity;

public class InternetPayNavListener implements View.OnClickListener {
	final InternetActivity activity;

	public InternetPayNavListener(InternetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		InternetActivity.getUiHandler(activity)
				.sendEmptyMessage(1);
		Intent intent = new Intent();
		// Example: with menuMode 2, PayActivity is started and InternetActivity finishes. With
		// menuMode 5, nothing changes except the popup request already queued.
		switch (AppState.menuMode) {
		case 0:
			intent.setClass(activity, MenuActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		case 1:
			intent.setClass(activity, PayActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		case 2:
			intent.setClass(activity, PayActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		case 3:
			intent.setClass(activity, MenuActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		default:
			break;
		}
	}
};

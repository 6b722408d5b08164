/*
 * Menu button handler for InternetActivity. It first asks the activity's UI handler to hide the
 * popup, then moves to MenuActivity and finishes the current activity when AppState.menuMode is 0
 * to 3.
 */
package app.taxi.other;

import android.content.Intent;
import android.view.View;

import hx.bj.taxi.activity.InternetActivity;
import hx.bj.taxi.activity.MenuActivity;

public class InternetMenuNavListener implements View.OnClickListener {
	final InternetActivity activity;

	public InternetMenuNavListener(InternetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Message 1 is queued before the switch, so the popup is asked to close even when the mode
		// matches no case.
		InternetActivity.getUiHandler(activity)
				.sendEmptyMessage(1);
		Intent intent = new Intent();
		// All four known modes lead to the same screen. Any other value leaves the user on this
		// activity.
		switch (AppState.menuMode) {
		case 0:
			intent.setClass(activity, MenuActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		case 1:
			intent.setClass(activity, MenuActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		case 2:
			intent.setClass(activity, MenuActivity.class);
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

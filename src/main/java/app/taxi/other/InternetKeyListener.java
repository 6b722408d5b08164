/*
 * Key listener for InternetActivity views that handles no keys itself.
 */
package app.taxi.other;

import android.view.KeyEvent;
import android.view.View;

import hx.bj.taxi.activity.InternetActivity;

public class InternetKeyListener implements View.OnKeyListener {
	final InternetActivity activity;

	public InternetKeyListener(InternetActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false leaves every key event unconsumed, so the view's normal key handling
		// still runs.
		return false;
	}
};

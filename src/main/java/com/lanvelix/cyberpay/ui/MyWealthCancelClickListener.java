/*
 * Finishes the wealth activity on a cancel click, behaving exactly like the back listener.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class MyWealthCancelClickListener implements View.OnClickListener {

	final MyWealthActivity activity;

	MyWealthCancelClickListener(MyWealthActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}

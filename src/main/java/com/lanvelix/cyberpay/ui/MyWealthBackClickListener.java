/*
 * Finishes the wealth activity when the back control is clicked, with no other work done here.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class MyWealthBackClickListener implements View.OnClickListener {

	final MyWealthActivity activity;

	MyWealthBackClickListener(MyWealthActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}

/*
 * Click handler that just finishes OnlineOpenAccountActivity, unlike the back button, which may
 * first open another page.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

// Close
final class OpenAccountCloseClickListener implements View.OnClickListener {

	final OnlineOpenAccountActivity activity;

	OpenAccountCloseClickListener(OnlineOpenAccountActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.finish();
	}
}

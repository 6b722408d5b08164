/*
 * Click handler that closes ASChangePwdActivity by calling finish, with no other state change.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class ChangePwdCloseClickListener implements android.view.View.OnClickListener {
	final ASChangePwdActivity activity;

	ChangePwdCloseClickListener(ASChangePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}

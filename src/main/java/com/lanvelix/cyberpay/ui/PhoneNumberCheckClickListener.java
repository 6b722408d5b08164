package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * Forwards the click to the activity, just as PhoneNumberBackKeyClickListener does.
 */
final class PhoneNumberCheckClickListener implements View.OnClickListener {

	final CheckingPhoneNumberActivity activity;

	PhoneNumberCheckClickListener(CheckingPhoneNumberActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View v) {
		CheckingPhoneNumberActivity.requestLogout(activity);

	}
}

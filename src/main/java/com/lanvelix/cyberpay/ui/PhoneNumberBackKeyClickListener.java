/*
 * Click listener that hands its CheckingPhoneNumberActivity to the static requestLogout method
 * when clicked.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class PhoneNumberBackKeyClickListener implements View.OnClickListener {

	final CheckingPhoneNumberActivity activity;

	PhoneNumberBackKeyClickListener(CheckingPhoneNumberActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		CheckingPhoneNumberActivity.requestLogout(activity);
	}
}

/*
 * Click listener that hides the keyboard for CheckingPhoneNumberActivity via
 * StringUtils.hideKeyboard and does nothing else.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.StringUtils;

final class PhoneNumberUtilClickListener implements View.OnClickListener {

	final CheckingPhoneNumberActivity activity;

	PhoneNumberUtilClickListener(CheckingPhoneNumberActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		StringUtils.hideKeyboard(this.activity);
	}
}

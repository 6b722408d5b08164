/*
 * Click listener whose only action is to hide the keyboard for its CheckingPhoneNumberActivity
 * through StringUtils.hideKeyboard.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.StringUtils;

final class PhoneNumberBoundClickListener implements View.OnClickListener {

	final CheckingPhoneNumberActivity activity;

	PhoneNumberBoundClickListener(CheckingPhoneNumberActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		StringUtils.hideKeyboard(this.activity);
	}
}

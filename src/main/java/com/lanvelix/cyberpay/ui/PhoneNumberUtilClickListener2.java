package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.StringUtils;

final class PhoneNumberUtilClickListener2 implements View.OnClickListener {

	final CheckingPhoneNumberActivity activity;

	PhoneNumberUtilClickListener2(CheckingPhoneNumberActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Same as PhoneNumberUtilClickListener: hides the keyboard and ignores the view.
		StringUtils.hideKeyboard(this.activity);
	}
}

/*
 * Switches the activity's phoneEditText between a masked and an editable phone number as the field
 * gains and loses focus.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.StringUtils;

final class PhoneNumberFocusListener implements View.OnFocusChangeListener {

	final CheckingPhoneNumberActivity activity;

	PhoneNumberFocusListener(CheckingPhoneNumberActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {

			// On focus, a value containing "*" is the masked form, so it is cleared and the user
			// can type the full number.
			if (activity.phoneEditText.getText().toString().trim().indexOf("*") != -1) {

				activity.phoneEditText.setText("");
			}

		} else {
			// Leaving the field empty restores the masked form of activity.phoneNumber.
			if ("".equals(activity.phoneEditText.getText().toString().trim())) {
				activity.phoneEditText.setText(StringUtils
						.maskPhoneNumber(activity.phoneNumber));
			}
		}
	}
}

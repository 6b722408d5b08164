/*
 * Switches the mobile field between masked and editable text. On gaining focus, a value containing
 * "*" is cleared so the user can type a fresh number. On losing focus, an empty field is refilled
 * with the masked form of bankInfo's stored mobile. ModifyLimitTask relies on that "*" to send the
 * stored number.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.StringUtils;

final class MobileFocusListener implements View.OnFocusChangeListener {
	final BMChangeAmtValidateActivity activity;

	MobileFocusListener(BMChangeAmtValidateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if ((hasFocus)
				&& (this.activity.mobileEdit.getText().toString().trim()
						.indexOf("*") != -1)) {
			this.activity.mobileEdit.setText("");
			return;
		}
		if ((!hasFocus)
				&& ("".equals(this.activity.mobileEdit.getText().toString()
						.trim()))) {
			this.activity.mobileEdit.setText(StringUtils.maskMobile(this.activity.bankInfo.getMobile()));
		}
	}
}

package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.StringUtils;

// Input phone number focus listener
final class PayCardsFocusListener implements View.OnFocusChangeListener {
	final PayCardsCheckActivity activity;

	PayCardsFocusListener(PayCardsCheckActivity activity) {
		this.activity = activity;
	}

	public final void onFocusChange(View view, boolean hasFocus) {
		// A "*" means the field still shows a masked number, so focus clears it for fresh input.
		// Leaving the field empty restores the masked stored mobile.
		if (hasFocus && activity.phoneEdit.getText().toString().trim().indexOf("*") != -1) {
			activity.phoneEdit.setText("");
		} else if (!hasFocus && "".equals(activity.phoneEdit.getText().toString().trim())) {
			activity.phoneEdit.setText(StringUtils.maskMobile(GlobalState.currentCard.getMobile()));
		}
	}
}

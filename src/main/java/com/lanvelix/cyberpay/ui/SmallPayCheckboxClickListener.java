/*
 * Toggles the global small-payment flag from PayCardsCheckActivity and keeps the checkbox image
 * and the OK button in step with it.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;

// Small-payment checkbox toggle
final class SmallPayCheckboxClickListener implements View.OnClickListener {

	final PayCardsCheckActivity activity;

	SmallPayCheckboxClickListener(PayCardsCheckActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		LogUtils.logTagged("isOpenSmallPay", GlobalState.isOpenSmallPay + "");
		/**
		 * Toggle the option and enable the OK button only while it is checked
		 */
		if (GlobalState.isOpenSmallPay) {
			activity.smallPayCheckBox
					.setBackgroundResource(R.drawable.blue_checkbox_unchecked);
			GlobalState.isOpenSmallPay = false;
			StringUtils.disableButtons(activity.okButton);
		} else {
			activity.smallPayCheckBox
					.setBackgroundResource(R.drawable.blue_checkbox_checked);
			GlobalState.isOpenSmallPay = true;
			StringUtils.enableButton(activity.okButton);
		}
	}

}

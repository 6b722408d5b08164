/*
 * Stores the token reported by the verification-code view in the activity's sentVercode, which
 * ModifyLimitTask later sends as VAID.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

final class VercodeInputListener implements CheckVercodeView.CodeCallback {
	final BMChangeAmtValidateActivity activity;

	VercodeInputListener(BMChangeAmtValidateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCodeReceived(String token) {
		this.activity.sentVercode = token;
	}
}

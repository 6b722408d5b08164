package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

final class VercodeInputListener implements CheckVercodeView.CodeCallback {
	final BMChangeAmtValidateActivity activity;

	VercodeInputListener(BMChangeAmtValidateActivity paramBMChangeAmtValidateActivity) {
		this.activity = paramBMChangeAmtValidateActivity;
	}

	@Override
	public final void onCodeReceived(String token) {
		this.activity.sentVercode = token;
	}
}

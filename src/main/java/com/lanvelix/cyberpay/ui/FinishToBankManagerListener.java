package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;

final class FinishToBankManagerListener implements View.OnClickListener {
	final BMImportBankActivity activity;

	FinishToBankManagerListener(BMImportBankActivity paramBMImportBankActivity) {
		this.activity = paramBMImportBankActivity;
	}

	@Override
	public final void onClick(View paramView) {
		Intent intent = new Intent();
		intent.setClass(this.activity.context, BankManagerActivity.class);
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}

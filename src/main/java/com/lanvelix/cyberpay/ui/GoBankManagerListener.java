package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;

final class GoBankManagerListener implements View.OnClickListener {
	final BMChangeAmtValidateActivity activity;

	GoBankManagerListener(BMChangeAmtValidateActivity paramBMChangeAmtValidateActivity) {
		this.activity = paramBMChangeAmtValidateActivity;
	}

	@Override
	public final void onClick(View paramView) {
		Intent localIntent = new Intent(this.activity.context,
				BankManagerActivity.class);
		localIntent.addFlags(67108864);
		this.activity.startActivity(localIntent);
	}
}

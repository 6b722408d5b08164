package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;

final class GoBankManagerListener implements View.OnClickListener {
	final BMChangeAmtValidateActivity activity;

	GoBankManagerListener(BMChangeAmtValidateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(this.activity.context,
				BankManagerActivity.class);
		intent.addFlags(67108864);
		this.activity.startActivity(intent);
	}
}

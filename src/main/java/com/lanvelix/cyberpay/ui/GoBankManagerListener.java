/*
 * Click handler that returns to BankManagerActivity. FLAG_ACTIVITY_CLEAR_TOP makes Android finish
 * any activities stacked above an existing instance of it. This activity is not finished
 * explicitly.
 */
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
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.activity.startActivity(intent);
	}
}

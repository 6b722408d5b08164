/*
 * Click handler that opens BankManagerActivity using the import activity's context and then
 * finishes BMImportBankActivity, so it is no longer on the back stack.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;

final class FinishToBankManagerListener implements View.OnClickListener {
	final BMImportBankActivity activity;

	FinishToBankManagerListener(BMImportBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(this.activity.context, BankManagerActivity.class);
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}

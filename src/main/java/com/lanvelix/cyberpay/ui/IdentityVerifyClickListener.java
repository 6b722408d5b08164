/*
 * Opens Safe_IdentityVerificationActivity from the card manager screen without extras and without
 * finishing the card manager screen.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;

final class IdentityVerifyClickListener implements View.OnClickListener {
	final BankManagerActivity activity;

	IdentityVerifyClickListener(BankManagerActivity bankManagerActivity) {
		activity = bankManagerActivity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(activity.context,
				Safe_IdentityVerificationActivity.class);
		activity.startActivity(intent);
	}
}

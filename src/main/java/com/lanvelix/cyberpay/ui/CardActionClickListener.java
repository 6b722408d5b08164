package com.lanvelix.cyberpay.ui;

import android.view.View;

final class CardActionClickListener implements View.OnClickListener {
	final BankManagerActivity activity;

	CardActionClickListener(BankManagerActivity bankManagerActivity) {
		activity = bankManagerActivity;
	}

	@Override
	public final void onClick(View view) {
		// Each click flips edit mode through BankManagerActivity.
		BankManagerActivity.toggleEditMode(activity);
	}

}

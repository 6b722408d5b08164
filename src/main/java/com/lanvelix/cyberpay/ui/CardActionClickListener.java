package com.lanvelix.cyberpay.ui;

import android.view.View;

final class CardActionClickListener implements View.OnClickListener {
	final BankManagerActivity activity;

	CardActionClickListener(BankManagerActivity bankManagerActivity) {
		activity = bankManagerActivity;
	}

	@Override
	public final void onClick(View view) {
		// A bound card's row checks the bound card's balance first.
		BankManagerActivity.requestAccountCheck(activity);
	}

}

/*
 * Starts BeforeBandCardActivity from the card manager screen with the extra fromTag set to "01";
 * no other data is passed.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;

final class BindCardClickListener implements View.OnClickListener {
	final BankManagerActivity activity;

	BindCardClickListener(BankManagerActivity bankManagerActivity) {
		activity = bankManagerActivity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("fromTag", "01");
		intent.setClass(activity.context,
				BeforeBandCardActivity.class);
		activity.startActivity(intent);
	}

}

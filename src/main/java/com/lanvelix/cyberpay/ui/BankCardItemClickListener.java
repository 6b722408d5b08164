/*
 * Opens BMCardSettingActivity for the tapped card row, passing that card as the "bankinfo" extra.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;

import com.lanvelix.cyberpay.ui.adapter.BankListAdapter;

import java.io.Serializable;

final class BankCardItemClickListener implements
		BankListAdapter.OnItemClickListener {
	final BankManagerActivity activity;

	BankCardItemClickListener(BankManagerActivity bankManagerActivity) {
		activity = bankManagerActivity;
	}

	@Override
	public final void onItemClick(int position) {
		// Taps are ignored while extraButton is shown; with no extraButton, or one that is GONE,
		// the settings screen opens.
		if (activity.extraButton == null
				|| activity.extraButton.getVisibility() == View.GONE) {
			Intent intent = new Intent();
			intent.setClass(activity.context,
					BMCardSettingActivity.class);
			// The list element must be Serializable, or this cast throws.
			intent.putExtra("bankinfo", (Serializable) activity.bankList
					.get(position));
			activity.startActivity(intent);
		}
	}
}

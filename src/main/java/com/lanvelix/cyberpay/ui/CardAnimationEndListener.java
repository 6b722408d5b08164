/*
 * Handles the settings tap on a card row: stores the row position and its view in the activity,
 * then asks for delete confirmation.
 */
package com.lanvelix.cyberpay.ui;

import android.view.ViewGroup;

import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.ui.adapter.BankListAdapter;

final class CardAnimationEndListener implements BankListAdapter.OnSettingClickListener {
	final BankManagerActivity activity;

	CardAnimationEndListener(BankManagerActivity bankManagerActivity) {
		activity = bankManagerActivity;
	}

	@Override
	public final void onSettingClick(int position) {
		activity.position = position;
		// getChildAt counts only rows on screen, so the first visible position is subtracted;
		// position 7 with first visible 5 gives child 2.
		activity.slideView = (ViewGroup) activity.bankListView
				.getChildAt(activity.position
						- activity.bankListView.getFirstVisiblePosition());
		LogUtils.logMessage("onAnimationEnd:" + activity.position);
		BankManagerActivity.showDeleteCardConfirm(activity);
	}

}

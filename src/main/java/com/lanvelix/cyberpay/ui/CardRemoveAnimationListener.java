/*
 * Finishes removing a card row once its animation ends: closes the swiped row, drops the card at
 * activity.position from bankList, copies the new list into GlobalState.cardList and refreshes the
 * adapter.
 */
package com.lanvelix.cyberpay.ui;

import android.view.animation.Animation;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;

final class CardRemoveAnimationListener implements
		Animation.AnimationListener {
	final BankManagerActivity activity;

	CardRemoveAnimationListener(BankManagerActivity bankManagerActivity) {
		activity = bankManagerActivity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		LogUtils.logMessage("onAnimationEnd:" + activity.position);

		activity.bankListView.closeView(activity.bankListView
				.getChildAt(activity.position));
		// The card is removed before notifyDataSetChanged, so the adapter redraws with the
		// shortened list.
		activity.bankList.remove(activity.position);
		GlobalState.cardList.clear();
		GlobalState.cardList.addAll(activity.bankList);
		activity.bankAdapter.notifyDataSetChanged();

	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}
}

/*
 * Passes the encrypted account number of the card at activity.position to requestCardAction.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PayOrder;

final class CardDetailClickListener implements View.OnClickListener {
	final BankManagerActivity activity;

	CardDetailClickListener(BankManagerActivity bankManagerActivity) {
		activity = bankManagerActivity;
	}

	@Override
	public final void onClick(View view) {
		// The size check skips the action when position is past the end of bankList, for example
		// after a card has been removed from it.
		if (activity.position < activity.bankList.size()) {
			PayOrder order = activity.bankList
					.get(activity.position);
			BankManagerActivity.requestCardAction(activity, StringUtils
					.toEncryptedAccount(order.getOrderNo()));
		}
	}
}

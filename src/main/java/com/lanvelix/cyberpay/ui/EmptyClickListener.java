/*
 * A click handler that does nothing, so the view it is attached to has a click listener but no
 * action.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
	final BankManagerActivity activity;

	EmptyClickListener(BankManagerActivity bankManagerActivity) {
		activity = bankManagerActivity;
	}

	@Override
	public final void onClick(View view) {

	}

}

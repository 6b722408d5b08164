/*
 * Click handler whose onClick is empty, so a view using it takes clicks and does nothing with
 * them.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class NoopClickListener implements View.OnClickListener {
	final BandBankCardActivity activity;

	NoopClickListener(BandBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
	}
}

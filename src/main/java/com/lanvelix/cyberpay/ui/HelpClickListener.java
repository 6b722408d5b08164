/*
 * A click calls finishAll on the AppActivityCollector singleton, which closes the activities it
 * tracks rather than anything specific to BandBankCardActivity.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.app.AppActivityCollector;

final class HelpClickListener implements View.OnClickListener {
	final BandBankCardActivity activity;

	HelpClickListener(BandBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		AppActivityCollector.getInstance().finishAll();
	}
}

/*
 * Click handler that delegates to BMImportBankActivity.markImportedCards, passing the activity it
 * was created with.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class ImportBankClickListener implements View.OnClickListener {
	final BMImportBankActivity activity;

	ImportBankClickListener(BMImportBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		BMImportBankActivity.markImportedCards(this.activity);
	}
}

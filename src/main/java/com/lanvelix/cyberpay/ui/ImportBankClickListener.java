package com.lanvelix.cyberpay.ui;

import android.view.View;

final class ImportBankClickListener implements View.OnClickListener {
	final BMImportBankActivity activity;

	ImportBankClickListener(BMImportBankActivity paramBMImportBankActivity) {
		this.activity = paramBMImportBankActivity;
	}

	@Override
	public final void onClick(View paramView) {
		BMImportBankActivity.markImportedCards(this.activity);
	}
}

/*
 * Filters the supported-bank list as the user types: after each edit, the whole text of the field
 * is passed to BandCardPaySupportBanks.filterBanks. The before-change and on-change callbacks do
 * nothing.
 */
package com.lanvelix.cyberpay.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class BankSearchTextWatcher implements TextWatcher {
	final BandCardPaySupportBanks banks;

	BankSearchTextWatcher(BandCardPaySupportBanks banks) {
		this.banks = banks;
	}

	@Override
	public final void afterTextChanged(Editable text) {
		BandCardPaySupportBanks.filterBanks(this.banks, text.toString());
	}

	@Override
	public final void beforeTextChanged(CharSequence text,
			int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence text,
			int start, int before, int count) {
	}
}

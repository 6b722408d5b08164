package com.lanvelix.cyberpay.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class BankSearchTextWatcher implements TextWatcher {
	final BandCardPaySupportBanks banks;

	BankSearchTextWatcher(BandCardPaySupportBanks paramBandCardPaySupportBanks) {
		this.banks = paramBandCardPaySupportBanks;
	}

	@Override
	public final void afterTextChanged(Editable paramEditable) {
		BandCardPaySupportBanks.filterBanks(this.banks, paramEditable.toString());
	}

	@Override
	public final void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	@Override
	public final void onTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}
}

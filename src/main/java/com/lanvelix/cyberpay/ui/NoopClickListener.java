package com.lanvelix.cyberpay.ui;

import android.view.View;

final class NoopClickListener implements View.OnClickListener {
	final BandBankCardActivity activity;

	NoopClickListener(BandBankCardActivity paramBandBankCardActivity) {
		this.activity = paramBandBankCardActivity;
	}

	@Override
	public final void onClick(View paramView) {
	}
}

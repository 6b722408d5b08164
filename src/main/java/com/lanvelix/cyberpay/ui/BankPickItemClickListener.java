package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanvelix.cyberpay.model.BankCardInfo;

final class BankPickItemClickListener implements AdapterView.OnItemClickListener {
	final BandCardPaySupportBanks banks;

	BankPickItemClickListener(BandCardPaySupportBanks paramBandCardPaySupportBanks) {
		this.banks = paramBandCardPaySupportBanks;
	}

	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		BankCardInfo localBankCardInfo = (BankCardInfo) this.banks.adapter
				.getData().get(paramInt);
		Intent localIntent = new Intent();
		Bundle localBundle = new Bundle();
		localBundle.putString("bankid", localBankCardInfo.getBankCardNo());
		localBundle.putString("bankname", localBankCardInfo.getBankCardName());
		localIntent.putExtras(localBundle);
		this.banks.setResult(-1, localIntent);
		this.banks.finish();
	}
}

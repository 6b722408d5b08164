package com.lanvelix.cyberpay.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lanvelix.cyberpay.model.ItemInfo;

final class BankItemClickListener implements AdapterView.OnItemClickListener {
	final BMImportBankActivity activity;

	BankItemClickListener(BMImportBankActivity paramBMImportBankActivity) {
		this.activity = paramBMImportBankActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		((ItemInfo) this.activity.cardList.get(paramInt)).setEnabled(!((ItemInfo) this.activity.cardList
				.get(paramInt)).isEnabled());
		this.activity.bankAdapter.notifyDataSetChanged();
	}
}

/*
 * Toggles the enabled flag of the ItemInfo at the clicked position in the activity's cardList,
 * then notifies bankAdapter so the list redraws. The clicked position is used directly as an index
 * into cardList.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lanvelix.cyberpay.model.ItemInfo;

final class BankItemClickListener implements AdapterView.OnItemClickListener {
	final BMImportBankActivity activity;

	BankItemClickListener(BMImportBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		((ItemInfo) this.activity.cardList.get(position)).setEnabled(!((ItemInfo) this.activity.cardList
				.get(position)).isEnabled());
		this.activity.bankAdapter.notifyDataSetChanged();
	}
}

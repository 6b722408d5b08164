/*
 * Returns the tapped bank to the calling activity. The BankCardInfo at the clicked position in the
 * adapter's data supplies its card number as the "bankid" extra and its name as "bankname", and
 * then the screen finishes.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanvelix.cyberpay.model.BankCardInfo;

final class BankPickItemClickListener implements AdapterView.OnItemClickListener {
	final BandCardPaySupportBanks banks;

	BankPickItemClickListener(BandCardPaySupportBanks banks) {
		this.banks = banks;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		BankCardInfo bank = (BankCardInfo) this.banks.adapter
				.getData().get(position);
		Intent result = new Intent();
		Bundle extras = new Bundle();
		extras.putString("bankid", bank.getBankCardNo());
		extras.putString("bankname", bank.getBankCardName());
		result.putExtras(extras);
		// -1 is Activity.RESULT_OK, so the caller sees the pick as accepted.
		this.banks.setResult(-1, result);
		this.banks.finish();
	}
}

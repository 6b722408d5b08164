/*
 * Returns the tapped bank to the caller: the BankCardInfo at the tapped position in the adapter's
 * bank list is packed into a result bundle, sent back with result code -1 (Activity.RESULT_OK),
 * and the screen closes.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanvelix.cyberpay.model.BankCardInfo;

final class SupportBanksItemClickListener implements AdapterView.OnItemClickListener {
    final PaySupportBanksActivity activity;

    SupportBanksItemClickListener(PaySupportBanksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        BankCardInfo info = (BankCardInfo) activity.adapter.getBanks().get(position);
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("bankid", info.getBankCardNo());
        bundle.putString("bankname", info.getBankCardName());
        // banktype is added only when isCtoc is set, which is the same flag under which
        // SupportBanksLoadTask fills that field.
        if (activity.isCtoc) {
            bundle.putString("banktype", info.getBankCardBank());
        }
        resultIntent.putExtras(bundle);
        activity.setResult(-1, resultIntent);
        activity.finish();
    }
}

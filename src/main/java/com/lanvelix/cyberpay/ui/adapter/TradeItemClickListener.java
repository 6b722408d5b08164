package com.lanvelix.cyberpay.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A tap on a merchant row offers to call the merchant's telephone number shown in the row.
 */
final class TradeItemClickListener implements View.OnClickListener {
    final TradeListAdapter adapter;
    private final TradeListAdapter.ViewHolder holder;

    TradeItemClickListener(TradeListAdapter adapter, TradeListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        String phone = holder.phoneView.getText().toString().trim();
        if (phone.length() > 0) {
            adapter.context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
    }
}

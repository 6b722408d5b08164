/*
 * Forwards a setting button click to the BankListAdapter's clickListener.onItemClick, with the row
 * position captured when getView attached it.
 */
package com.lanvelix.cyberpay.ui.adapter;

import android.view.View;

final class SettingButtonClickListener implements android.view.View.OnClickListener {
    final BankListAdapter owner;
    private final int position;


    SettingButtonClickListener(BankListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }


    @Override
    public final void onClick(View view) {
        owner.clickListener.onItemClick(position);
    }
}

package com.lanvelix.cyberpay.ui.adapter;

import android.view.View;

/**
 * The right (swipe menu) panel of a row: hands the row position to owner.settingListener.
 */
final class ItemRightClickListener implements View.OnClickListener {
    final BankListAdapter owner;
    private final int position;


    ItemRightClickListener(BankListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }


    @Override
    public final void onClick(View view) {
        owner.settingListener.onSettingClick(position);
    }
}

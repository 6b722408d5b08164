/*
 * Opens BankManagerActivity through the activity's openActivity with flag true, then finishes the
 * card setting screen so that only the new screen remains.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class BMCardSettingBankManagerClickListener implements View.OnClickListener {
    final BMCardSettingActivity activity;

    BMCardSettingBankManagerClickListener(BMCardSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.openActivity(BankManagerActivity.class, true);
        this.activity.finish();
    }
}

package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * Refresh reloads the pay limits through the activity's static accessor.
 */
final class BMCardSettingRefreshClickListener implements View.OnClickListener {
    final BMCardSettingActivity activity;

    BMCardSettingRefreshClickListener(BMCardSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        BMCardSettingActivity.accessLoadPayLimits(this.activity);
    }
}

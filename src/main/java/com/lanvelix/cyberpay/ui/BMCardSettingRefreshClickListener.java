package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * Confirming the close of small payments starts the close request.
 */
final class BMCardSettingRefreshClickListener implements View.OnClickListener {
    final BMCardSettingActivity activity;

    BMCardSettingRefreshClickListener(BMCardSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        BMCardSettingActivity.closePenny(this.activity);
    }
}

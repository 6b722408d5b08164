/*
 * Close button handler that only finishes the BMCardSettingActivity it was created with, closing
 * the card setting screen.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class BMCardSettingCloseClickListener implements View.OnClickListener {
    final BMCardSettingActivity activity;

    BMCardSettingCloseClickListener(BMCardSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}

/*
 * Confirm handler on AssetRollOutConfirmActivity. It closes every activity registered with
 * ActivityCollector, not just the current screen.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.app.ActivityCollector;

final class AssetRollOutConfirmClickListener implements View.OnClickListener {
    final AssetRollOutConfirmActivity activity;

    AssetRollOutConfirmClickListener(AssetRollOutConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ActivityCollector.getInstance().finishAll();
    }
}

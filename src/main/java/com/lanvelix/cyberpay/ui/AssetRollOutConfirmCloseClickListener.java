/*
 * Close button handler that finishes only the AssetRollOutConfirmActivity it holds; other screens
 * stay open.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class AssetRollOutConfirmCloseClickListener implements View.OnClickListener {
    final AssetRollOutConfirmActivity activity;

    AssetRollOutConfirmCloseClickListener(AssetRollOutConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}

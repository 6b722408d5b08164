/*
 * Cancel button handler that only finishes the AssetRollOutActivity it was created with, closing
 * that screen.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class AssetRollOutCancelClickListener implements View.OnClickListener {
    final AssetRollOutActivity activity;

    AssetRollOutCancelClickListener(AssetRollOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}

/*
 * Back button handler that only finishes the AssetRollOutActivity it was created with, closing
 * that screen.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class AssetRollOutBackClickListener implements View.OnClickListener {
    final AssetRollOutActivity activity;

    AssetRollOutBackClickListener(AssetRollOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}

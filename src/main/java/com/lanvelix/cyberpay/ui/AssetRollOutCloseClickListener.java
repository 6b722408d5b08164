/*
 * Close button handler that only finishes the AssetRollOutActivity it was created with, closing
 * that screen.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class AssetRollOutCloseClickListener implements View.OnClickListener {
    final AssetRollOutActivity activity;

    AssetRollOutCloseClickListener(AssetRollOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}

/*
 * Closes the taxi QR code screen by finishing its activity when the bound view is clicked.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class TaxiQrcodeCloseListener implements View.OnClickListener {
    final TaxiQrcodeActivity activity;

    TaxiQrcodeCloseListener(TaxiQrcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}

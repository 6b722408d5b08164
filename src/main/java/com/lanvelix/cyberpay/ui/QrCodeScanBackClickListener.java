/*
 * Back button handler for the QR code scan screen; it finishes QrCodeScanActivity and does nothing
 * else.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class QrCodeScanBackClickListener implements View.OnClickListener {
    final QrCodeScanActivity activity;

    QrCodeScanBackClickListener(QrCodeScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}

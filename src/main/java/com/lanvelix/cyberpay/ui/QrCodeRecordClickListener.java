/*
 * Deletes the QR code at pendingIndex in qrcodeItems by passing its transDate, which holds the
 * QRCODENO value, to MyQrCodeActivity.deleteQrCode.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.model.PaymentRecord;

final class QrCodeRecordClickListener implements View.OnClickListener {
    final MyQrCodeActivity activity;

    QrCodeRecordClickListener(MyQrCodeActivity this$0) {
        this.activity = this$0;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // pendingIndex must be a valid index into qrcodeItems when the click arrives.
        PaymentRecord currentInfo = (PaymentRecord) this.activity.qrcodeItems.get(this.activity.pendingIndex);
        MyQrCodeActivity.deleteQrCode(this.activity, currentInfo.getTransDate());
    }
}

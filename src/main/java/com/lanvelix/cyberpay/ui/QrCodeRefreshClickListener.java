package com.lanvelix.cyberpay.ui;

import android.view.View;

final class QrCodeRefreshClickListener implements View.OnClickListener {
    final MyQrCodeActivity activity;

    QrCodeRefreshClickListener(MyQrCodeActivity this$0) {
        this.activity = this$0;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // The activity's own slideButton is hidden; the clicked view v is not used.
        MyQrCodeActivity.hideViewAnimated(this.activity, this.activity.slideButton);
    }
}

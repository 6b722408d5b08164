/*
 * Click handler that finishes Safe_IdentityTakePhotoActivity without setting a result, unlike a
 * taken photo, which returns result code 20.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class TakePhotoCloseListener implements View.OnClickListener {
    final Safe_IdentityTakePhotoActivity activity;

    TakePhotoCloseListener(Safe_IdentityTakePhotoActivity safe_identitytakephotoactivity) {
        activity = safe_identitytakephotoactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}

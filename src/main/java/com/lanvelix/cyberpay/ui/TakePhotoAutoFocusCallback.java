/*
 * Autofocus callback for the photo screen. Once focus succeeds, it takes the picture. If focus
 * fails, it posts message 0 to the activity's handler one second later so that focusing is
 * retried.
 */
package com.lanvelix.cyberpay.ui;

import android.hardware.Camera;

final class TakePhotoAutoFocusCallback implements Camera.AutoFocusCallback {
    final Safe_IdentityTakePhotoActivity activity;

    TakePhotoAutoFocusCallback(Safe_IdentityTakePhotoActivity safe_identitytakephotoactivity) {
        activity = safe_identitytakephotoactivity;
    }

    @Override
    public final void onAutoFocus(boolean flag, Camera camera) {
        if (flag) {
            activity.takePhoto();
        } else {
            activity.handler.sendEmptyMessageDelayed(0, 1000L);
        }
    }
}

/*
 * Picture callback that puts the compressed captured bytes into the activity's intent as the
 * "bytes" extra and returns that intent with result code 20. It then stops the preview, releases
 * the camera and finishes the activity.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.hardware.Camera;

final class TakePhotoPictureCallback implements Camera.PictureCallback {
    final Safe_IdentityTakePhotoActivity activity;

    TakePhotoPictureCallback(Safe_IdentityTakePhotoActivity safe_identitytakephotoactivity) {
        activity = safe_identitytakephotoactivity;
    }

    @Override
    public final void onPictureTaken(byte abyte0[], Camera camera) {
        Intent intent = activity.getIntent();
        intent.putExtra("bytes", Safe_IdentityTakePhotoActivity.compressPhoto(abyte0));
        activity.setResult(20, activity.getIntent());
        // The camera is released right after this, so nothing may use it once this callback has
        // run.
        camera.stopPreview();
        camera.release();
        activity.finish();
    }
}

/*
 * Click handler that calls releaseImagesAndExit on the photo preview activity. The clicked view is
 * ignored, so every view it is attached to triggers the same exit.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class IdentityPhotoPreviewClickListener implements View.OnClickListener {
    final Safe_IdentityPhotoPreviewActivity activity;

    IdentityPhotoPreviewClickListener(Safe_IdentityPhotoPreviewActivity safe_identityphotopreviewactivity) {
        activity = safe_identityphotopreviewactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.releaseImagesAndExit();
    }
}

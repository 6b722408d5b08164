/*
 * Click handler set on the preview image. It hides the image with GONE, so the image no longer
 * takes layout space, and reaches it through the dialog listener's activity.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class IdentityPhotoHideClickListener implements View.OnClickListener {
    final IdentityPhotoDialogListener photoDialogListener;
    
    IdentityPhotoHideClickListener(IdentityPhotoDialogListener identityphotodialoglistener) {
        photoDialogListener = identityphotodialoglistener;
    }
    
    @Override
    public final void onClick(View view) {
        photoDialogListener.activity.previewImage.setVisibility(View.GONE);
    }
}

/*
 * Dialog button handler for the photo preview screen that just dismisses the dialog, regardless of
 * which button was pressed. The activity reference is not used.
 */
package com.lanvelix.cyberpay.ui;

import android.content.DialogInterface;

final class IdentityPhotoDismissListener implements DialogInterface.OnClickListener {
    final Safe_IdentityPhotoPreviewActivity activity;

    IdentityPhotoDismissListener(Safe_IdentityPhotoPreviewActivity safe_identityphotopreviewactivity) {
        activity = safe_identityphotopreviewactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}

/*
 * Dialog button handler for the identity input screen that only dismisses the dialog, whichever
 * button was pressed. The stored activity is not used here.
 */
package com.lanvelix.cyberpay.ui;

import android.content.DialogInterface;

final class IdentityDialogDismissListener implements DialogInterface.OnClickListener {
    final Safe_IdentityInputInfoActivity activity;

    IdentityDialogDismissListener(Safe_IdentityInputInfoActivity safe_identityinputinfoactivity) {
        activity = safe_identityinputinfoactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}

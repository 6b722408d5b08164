/*
 * Handles a choice in the identity screen's expiry dialog. Item 0 fills certOverdateText with a
 * fixed text, item 1 opens the date picker, and any other value does nothing. The dialog is
 * dismissed in every case.
 */
package com.lanvelix.cyberpay.ui;

import android.content.DialogInterface;

final class IdentityExpiryDialogListener implements DialogInterface.OnClickListener {
    final Safe_IdentityInputInfoActivity activity;

    IdentityExpiryDialogListener(Safe_IdentityInputInfoActivity safe_identityinputinfoactivity) {
        activity = safe_identityinputinfoactivity;
    }
    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        switch (i){
        case 0: 
        	activity.certOverdateText.setText("\u957F\u671F\u6709\u6548");
            break;
        case 1: 
        	Safe_IdentityInputInfoActivity.showDatePickerDialog(activity);
            break;
        }
        dialoginterface.dismiss();
    }
}

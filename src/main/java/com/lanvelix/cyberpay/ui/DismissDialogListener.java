/*
 * Dialog button handler for the transfer-out screen that dismisses the dialog whichever button was
 * pressed, leaving the activity's state as it is.
 */
package com.lanvelix.cyberpay.ui;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
    final SalaryTreasureOutActivity activity;
    
    DismissDialogListener(SalaryTreasureOutActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}

/*
 * Handles the alert's positive button by dismissing the dialog the button belongs to.
 */
package com.lanvelix.cbframework.dialog;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

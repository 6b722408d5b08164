/*
 * Shows a CommonDialog as soon as it is constructed, after filling it with showUpdateMessage and
 * wiring ConfirmClickListener and CancelClickListener, which both reach back through the dialog
 * field.
 */
package com.lanvelix.cyberpay.ui.adapter;

import android.content.Context;

import com.lanvelix.cyberpay.common.util.CommonDialog;

public final class CardOperationHelper {
    private Context context;
    CommonDialog dialog = null;

    public CardOperationHelper(Context context) {
        this.context = null;
        this.context = context;
        dialog = new CommonDialog(this.context);
        dialog.showUpdateMessage();
        dialog.setOkListener(new ConfirmClickListener(this));
        dialog.setCancelListener(new CancelClickListener(this));
        dialog.show();
    }
}

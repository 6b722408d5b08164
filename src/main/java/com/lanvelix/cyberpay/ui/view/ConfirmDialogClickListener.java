package com.lanvelix.cyberpay.ui.view;

import android.view.View;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.identity.PaymentManager;

/**
 * 小额付款确认对话框中“付款”按钮的点击事件监听器。
 * 
 * @see SmallPayDialog
 */
final class ConfirmDialogClickListener implements View.OnClickListener {

    final SmallPayDialog dialog;

    ConfirmDialogClickListener(final SmallPayDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(final View v) {
        // payKind 3 takes the taxi payment path and every other page the normal one. Both report
        // to the dialog's handler, and the dialog closes right after starting.
        switch (GlobalState.payKind) {
        case 3:
            new PaymentManager().startTaxiPayment(dialog.handler, true);
            break;
        default:
            new PaymentManager().startPayment(dialog.handler, true);
            break;
        }
        dialog.cancel();
    }

}

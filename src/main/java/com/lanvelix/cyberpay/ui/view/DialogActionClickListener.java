/*
 * Forwards a click on the small-pay dialog's card-input button to that dialog's openCardInput,
 * using the dialog reference given at construction.
 */
package com.lanvelix.cyberpay.ui.view;

import android.view.View;

/**
 * 小额付款对话框中打开银行卡输入的按钮的点击事件监听器。
 * 
 * @see SmallPayDialog
 */
final class DialogActionClickListener implements View.OnClickListener {

    final SmallPayDialog dialog;

    DialogActionClickListener(final SmallPayDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(final View v) {
        dialog.openCardInput();
    }

}

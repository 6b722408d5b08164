/*
 * Closes the limit dialog it was built with whenever the attached OK button is clicked, by calling
 * that dialog's cancel.
 */
package com.lanvelix.cyberpay.ui.view;

import android.view.View;

/**
 * 银行卡额度对话框--取消按钮响应事件。
 * 
 */
final class LimitMoneyDialogCancelListener implements
        View.OnClickListener
{
    final LimitMoneyDialog dialog;

    LimitMoneyDialogCancelListener(final LimitMoneyDialog dialog)
    {
        this.dialog = dialog;
    }

    // 响应事件
    public final void onClick(final View v)
    {
        this.dialog.cancel();
    }

}

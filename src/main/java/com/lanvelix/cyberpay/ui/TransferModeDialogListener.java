/*
 * Applies the transfer-out mode picked in a list dialog. Index 0 selects fast mode and index 1
 * normal mode; each updates the mode label, the isFast flag, the tip text and the amount hint,
 * then the dialog closes.
 */
package com.lanvelix.cyberpay.ui;

import android.content.DialogInterface;

import com.lanvelix.cyberpay.model.CardPaymentInfo;

final class TransferModeDialogListener implements DialogInterface.OnClickListener
{
    final SalaryTreasureOutActivity activity;
    
    TransferModeDialogListener(SalaryTreasureOutActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // 判断弹出框选中的是什么
        switch (which)
        {
        case 0:// 快速转出
            activity.outTypeView.setText("快速转出");
            activity.isFast = true;
            activity.xjbTipView
                    .setText("转出资金当日到账，转出当天不产生收益。");
            // The fast-mode hint shows the amount from CardPaymentInfo.getRefNo, while the
            // normal-mode hint uses getPhone.
            activity.moneyInput.setHint("今日可转金额"
                    + CardPaymentInfo.getInstance().getRefNo() + "元");
            break;
        case 1:// 普通转出
            activity.outTypeView.setText("普通转出");
            activity.isFast = false;
            activity.xjbTipView
                    .setText("预计1-2个交易日到账至电子账户，可获今日收益。");
            activity.moneyInput.setHint("今日可转金额"
                    + CardPaymentInfo.getInstance().getPhone() + "元");
            break;
        }
        // Any other index changes nothing but still dismisses the dialog.
        dialog.dismiss();
    }
}

/*
 * Reformats the transfer-out amount field when it loses focus, passing its trimmed text through
 * StringUtils.formatAmount and writing the result back.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.util.StringUtils;

import android.view.View;

final class OutAmountFocusListener implements View.OnFocusChangeListener
{
    final SalaryTreasureOutActivity activity;
    
    OutAmountFocusListener(SalaryTreasureOutActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        // 如果输入框失去焦点时，金额数据需要格式化
        if (!hasFocus)
        {
            // Blank or whitespace-only input is left as is, so clearing the field never triggers
            // formatting, and gaining focus does nothing.
            if (!StringUtils.isBlank(activity.moneyInput.getText()
                    .toString().trim()))
            {
                activity.moneyInput.setText(StringUtils
                        .formatAmount(activity.moneyInput.getText()
                                .toString().trim()));
            }
        }
    }
}

/*
 * Formats the basic-salary field on the settings screen when it loses focus, replacing its trimmed
 * text with StringUtils.formatAmount's result.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.util.StringUtils;

import android.view.View;

final class SettingFieldFocusListener implements View.OnFocusChangeListener
{
    final SalaryTreasureSettingActivity activity;
    
    SettingFieldFocusListener(SalaryTreasureSettingActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        if (!hasFocus)
        {
            // 如果输入框失去焦点时，金额数据需要格式化
            if (!StringUtils.isBlank(activity.basicSalaryInput.getText()
                    .toString().trim()))
            {
                // This is skipped when the text is blank, and gaining focus does nothing, so an
                // empty field is never reformatted.
                activity.basicSalaryInput.setText(StringUtils
                        .formatAmount(activity.basicSalaryInput.getText()
                                .toString().trim()));
            }
        }
    }
}

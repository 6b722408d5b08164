/*
 * Formats the upper-limit amount field on the settings screen when it loses focus, replacing its
 * trimmed text with StringUtils.formatAmount's result.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.util.StringUtils;

import android.view.View;

final class SettingAmountFocusListener implements View.OnFocusChangeListener
{
    final SalaryTreasureSettingActivity activity;
    
    SettingAmountFocusListener(SalaryTreasureSettingActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        if (!hasFocus)
        {
            // 如果输入框失去焦点时，金额数据需要格式化
            if (!StringUtils.isBlank(activity.upperLimitInput.getText()
                    .toString().trim()))
            {
                // This is skipped for blank text, so an empty limit stays empty, and
                // SignAgreementTask then sends it as an empty PURAMTLMT.
                activity.upperLimitInput.setText(StringUtils
                        .formatAmount(activity.upperLimitInput
                                .getText().toString().trim()));
            }
        }
    }
}

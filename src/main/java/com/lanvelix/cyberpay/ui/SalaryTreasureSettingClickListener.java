/*
 * On click, asks XinjinbaoZRActivity to open SalaryTreasureSettingActivity through openActivity
 * with the flag set to true.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class SalaryTreasureSettingClickListener
    implements View.OnClickListener
{
    SalaryTreasureSettingClickListener(XinjinbaoZRActivity activity)
    {
        this.activity = activity;
    }

    final XinjinbaoZRActivity activity;
    @Override
    public final void onClick(View view)
    {
        activity.openActivity(SalaryTreasureSettingActivity.class, true);
    }
}

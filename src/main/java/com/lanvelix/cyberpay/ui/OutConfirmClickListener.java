/*
 * Click handler on the transfer-out screen that only asks the activity to show its date picker,
 * sending no request itself.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class OutConfirmClickListener implements View.OnClickListener
{
    final SalaryTreasureOutActivity activity;
    
    OutConfirmClickListener(SalaryTreasureOutActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        activity.showDatePicker();
    }
}

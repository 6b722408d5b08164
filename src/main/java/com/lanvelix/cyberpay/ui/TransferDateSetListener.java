/*
 * Turns a picked date into a yyyyMMdd string. If the activity accepts it, the string is stored as
 * outDate and shown as a month-day tip.
 */
package com.lanvelix.cyberpay.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class TransferDateSetListener implements DatePickerDialog.OnDateSetListener
{
    final SalaryTreasureOutActivity activity;
    
    TransferDateSetListener(SalaryTreasureOutActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth)
    {
        // 设置制定日期
        String dateString = String.valueOf(year)
                + ((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1)
                        : (monthOfYear + 1))
                + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + "";
        // monthOfYear is zero-based, so picker month 0 becomes "01", and day 5 becomes "05". A
        // rejected date leaves outDate and the tip unchanged.
        if (activity.validateDate(dateString))
        {
            activity.outDate = dateString;
            activity.showDateTip((((monthOfYear + 1) < 10
                    ? "0" + (monthOfYear + 1) : (monthOfYear + 1)) + "月"
                    + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + "日"));
        }
    }
}

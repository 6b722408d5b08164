/*
 * Date-picker callback that writes the chosen date into the identity screen's certOverdateText as
 * digits with no separators, and logs the same string.
 */
package com.lanvelix.cyberpay.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import com.lanvelix.cyberpay.common.util.LogUtils;

final class IdentityDateSetListener implements DatePickerDialog.OnDateSetListener {
    final Safe_IdentityInputInfoActivity activity;

    IdentityDateSetListener(Safe_IdentityInputInfoActivity safe_identityinputinfoactivity) {
        activity = safe_identityinputinfoactivity;
    }

    @Override
    public final void onDateSet(DatePicker datepicker, int i, int j, int k) {
        // DatePicker months are zero-based, hence j + 1. Month and day below 10 get a leading
        // zero, so month index 2 and day 5 are appended after the year as 03 and 05.
        LogUtils.logTagged("\u65E5\u671F\u4E3A\uFF1A", (new StringBuilder()).append(i).append(j + 1 < 10 ? (Object)("0" + (j + 1)) : j + 1).append(k < 10 ? (Object)("0" + k) : k).toString());
        activity.certOverdateText.setText((new StringBuilder()).append(i).append(j + 1 < 10 ? (Object)("0" + (j + 1)) : j + 1).append(k < 10 ? (Object)("0" + k) : k).toString());
    }
}

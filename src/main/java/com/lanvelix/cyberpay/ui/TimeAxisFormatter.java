/*
 * Formats numeric values as date text when isTick is set. The value is read as epoch milliseconds
 * and passed to the SimpleDateFormat given at construction.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.ui.view.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

final class TimeAxisFormatter implements ValueFormatter {
    final MySalaryTreasureActivity activity;
    private final SimpleDateFormat dateFormat;

    TimeAxisFormatter(MySalaryTreasureActivity this$0, SimpleDateFormat simpleDateFormat) {
        this.activity = this$0;
        this.dateFormat = simpleDateFormat;
    }

    @Override // com.lanvelix.cyberpay.ui.view.ValueFormatter
    public final String format(double value, boolean isTick) {
        if (isTick) {
            // The cast drops any fraction, so 1500.9 becomes 1500 milliseconds.
            Date date = new Date((long) value);
            return this.dateFormat.format(date);
        }
        // Values that are not ticks get null instead of a label.
        return null;
    }
}

/*
 * Limits an amount field by editing the Editable in afterTextChanged. A lone dot is removed, and a
 * leading zero before a digit is dropped. The integer part keeps at most 13 digits and the
 * fraction at most 2. Each delete fires the watcher again, so one character goes per pass until
 * the text passes every check.
 */
package com.lanvelix.cyberpay.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * Trims an amount field as it is typed. The decimal check reads the text again, as a deletion
 * made before it shortens the text.
 */
public final class AmountTextWatcher
        implements TextWatcher {
    private TextView hintView = null;


    @Override
    public final void afterTextChanged(Editable editable) {
        String amountStr = editable.toString();
        if (amountStr.length() > 0) {
            if (hintView != null)
                hintView.setVisibility(View.VISIBLE);
        }
        if (amountStr.length() == 1 && ".".equals(amountStr)) {
            editable.delete(0, 1);
        }
        // Example: "05" loses its zero and becomes "5", while "0." is kept so a fraction can
        // follow.
        if (amountStr.length() == 2 && amountStr.startsWith("0")) {
            if (!amountStr.endsWith(".") || amountStr.endsWith("0")) {
                editable.delete(0, 1);
            }
        }
        int index =
                amountStr.contains(".") ? amountStr.indexOf(".") : amountStr.length();
        if (index > 13) {
            editable.delete(index - 1, index);
        }
        amountStr = editable.toString();
        index = amountStr.indexOf(".");
        if (index > 0) {
            int length = amountStr.length() - index - 1;
            if (length > 2) {
                // Example: "1.234" has index 1 and 3 decimals, so delete(4, 5) leaves "1.23".
                editable.delete(index + 3, index + 4);
            }
        }
    }


    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

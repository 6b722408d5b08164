/*
 * When focus leaves, PrepaidActivity's amount field is checked: trimmed text that fails
 * StringUtils.isValidAmount is replaced by StringUtils.formatAmount of that text, and both valid
 * text and focus gains are left alone.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.StringUtils;

final class PrepaidPhoneFocusListener implements View.OnFocusChangeListener {
    final PrepaidActivity activity;

    PrepaidPhoneFocusListener(PrepaidActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && !StringUtils.isValidAmount(activity.amountEdit.getText().toString().trim())) {
            activity.amountEdit.setText(StringUtils.formatAmount(activity.amountEdit.getText().toString().trim()));
        }
    }
}

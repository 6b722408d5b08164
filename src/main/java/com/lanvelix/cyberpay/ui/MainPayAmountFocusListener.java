package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.StringUtils;

final class MainPayAmountFocusListener implements View.OnFocusChangeListener {

    final MainPayActivity activity;

    MainPayAmountFocusListener(final MainPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(final View view, final boolean flag) {
        // On losing focus, a non-blank trimmed amount is replaced by its formatAmount form. Blank
        // input stays as typed.
        if (!flag && !StringUtils.isBlank(activity.amountInput.getText().toString().trim())) {
            activity.amountInput.setText(StringUtils.formatAmount(activity.amountInput.getText().toString().trim()));
        }
    }
}

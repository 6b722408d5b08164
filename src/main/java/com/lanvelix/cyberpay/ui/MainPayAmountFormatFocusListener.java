package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.StringUtils;

final class MainPayAmountFormatFocusListener implements View.OnFocusChangeListener {

    final MainPayActivity activity;

    MainPayAmountFormatFocusListener(final MainPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(final View view, final boolean flag) {
        // When focus leaves, a non-blank amount is rewritten with formatAmount. An empty or
        // whitespace-only field is not changed.
        if (!flag && !StringUtils.isBlank(activity.amountInput.getText().toString().trim())) {
            activity.amountInput.setText(StringUtils.formatAmount(activity.amountInput.getText().toString().trim()));
        }
    }
}

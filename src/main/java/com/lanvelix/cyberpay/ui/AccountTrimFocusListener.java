/*
 * Reformats the amount field when it loses focus: if the trimmed text is not empty, it is replaced
 * by the result of StringUtils.formatAmount.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.StringUtils;

final class AccountTrimFocusListener implements View.OnFocusChangeListener {
    final MyQrcodeCreateActivity activity;

    AccountTrimFocusListener(MyQrcodeCreateActivity this$0) {
        this.activity = this$0;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View v, boolean hasFocus) {
        // If the field is gaining focus, or its entry is empty or only spaces, it is left as it
        // is.
        if (!hasFocus && !StringUtils.isEmpty(this.activity.amountEdit.getText().toString().trim())) {
            this.activity.amountEdit.setText(StringUtils.formatAmount(this.activity.amountEdit.getText().toString().trim()));
        }
    }
}

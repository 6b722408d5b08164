/*
 * When XinjinbaoZRActivity's amount field loses focus with non-blank text, the text is replaced by
 * StringUtils.formatAmount of the trimmed value. Otherwise nothing changes.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import com.lanvelix.cyberpay.common.util.StringUtils;

final class XinjinbaoZRFocusListener implements View.OnFocusChangeListener {

    XinjinbaoZRFocusListener(XinjinbaoZRActivity activity) {
        this.activity = activity;
    }

    final XinjinbaoZRActivity activity;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus && !StringUtils.isEmpty(activity.amountEdit.getText().toString().trim())) {
            activity.amountEdit.setText(StringUtils.formatAmount(activity.amountEdit.getText().toString().trim()));
        }
    }
}

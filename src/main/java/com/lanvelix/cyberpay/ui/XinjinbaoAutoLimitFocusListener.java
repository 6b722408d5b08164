/*
 * When the limit-amount field loses focus while holding non-blank text, its text is rewritten with
 * StringUtils.formatAmount of the trimmed value. Focus gain or blank text leaves it as is.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import com.lanvelix.cyberpay.common.util.StringUtils;

final class XinjinbaoAutoLimitFocusListener implements View.OnFocusChangeListener {

    XinjinbaoAutoLimitFocusListener(XinjinbaoAutoActivity activity) {
        this.activity = activity;
    }

    final XinjinbaoAutoActivity activity;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus && !StringUtils.isEmpty(activity.limitMountEdit.getText().toString().trim())) {
            activity.limitMountEdit.setText(StringUtils.formatAmount(activity.limitMountEdit.getText().toString().trim()));
        }
    }
}

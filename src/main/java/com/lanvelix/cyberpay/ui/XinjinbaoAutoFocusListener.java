/*
 * When the least-amount field loses focus while holding non-blank text, its text is replaced with
 * StringUtils.formatAmount of the trimmed value. Gaining focus, or an empty field, changes
 * nothing.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import com.lanvelix.cyberpay.common.util.StringUtils;

final class XinjinbaoAutoFocusListener implements View.OnFocusChangeListener {

    XinjinbaoAutoFocusListener(XinjinbaoAutoActivity activity) {
        this.activity = activity;
    }

    final XinjinbaoAutoActivity activity;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus && !StringUtils.isEmpty(activity.leastMountEdit.getText().toString().trim())) {
            activity.leastMountEdit.setText(StringUtils.formatAmount(activity.leastMountEdit.getText().toString().trim()));
        }
    }
}

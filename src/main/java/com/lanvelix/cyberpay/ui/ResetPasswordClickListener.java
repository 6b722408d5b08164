/*
 * On click, calls CbFramework.prepareData and then hides the soft keyboard for
 * FindPasswordActivity; no request is sent from here.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cyberpay.common.util.StringUtils;

final class ResetPasswordClickListener implements View.OnClickListener {
    ResetPasswordClickListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        CbFramework.prepareData();
        StringUtils.hideKeyboard(activity);
    }

    private final FindPasswordActivity activity;
}

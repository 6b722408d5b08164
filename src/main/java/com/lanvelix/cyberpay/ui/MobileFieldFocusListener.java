package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.StringUtils;

final class MobileFieldFocusListener implements View.OnFocusChangeListener {
    MobileFieldFocusListener(ASChangeMobileActivity activity) {
        this.activity = activity;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        // Focus clears a masked number for typing; leaving the field blank on losing focus puts
        // the masked session mobile back.
        if (hasFocus && activity.mobileEdit.getText().toString().trim().indexOf("*") != -1) {
            activity.mobileEdit.setText("");
        } else if (!hasFocus) {
            if ("".equals(activity.mobileEdit.getText().toString().trim())) {
                activity.mobileEdit.setText(StringUtils.maskMobile(activity.userInfo.getMobile()));
            }
        }
    }

    private final ASChangeMobileActivity activity;
}

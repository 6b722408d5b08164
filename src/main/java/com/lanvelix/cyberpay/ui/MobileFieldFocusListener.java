/*
 * Switches ASChangeMobileActivity's mobile field between masked and editable. Gaining focus with a
 * '*' in the field clears it. Losing focus while the field is blank refills it with the masked
 * stored mobile number.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.StringUtils;

final class MobileFieldFocusListener implements View.OnFocusChangeListener {
    MobileFieldFocusListener(ASChangeMobileActivity activity) {
        this.activity = activity;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && activity.mobileInput.getText().toString().trim().indexOf("*") != -1) {
            activity.mobileInput.setText("");
        } else if (!hasFocus) {
            if ("".equals(activity.mobileInput.getText().toString().trim())) {
                // A field the user has typed into is left as it is; only a blank one is refilled.
                activity.mobileInput.setText(StringUtils.maskMobile(activity.userInfo.getMobile()));
            }
        }
    }

    private final ASChangeMobileActivity activity;
}

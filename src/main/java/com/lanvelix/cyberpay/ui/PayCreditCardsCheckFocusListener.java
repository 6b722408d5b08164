/*
 * Switches the phone field of PayCreditCardsCheckActivity on focus changes: an empty field for
 * typing, or the masked mobile of GlobalState.currentCard.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.StringUtils;

/**
 * @name 手机号改变焦点
 */
final class PayCreditCardsCheckFocusListener implements View.OnFocusChangeListener {
    final PayCreditCardsCheckActivity activity;

    PayCreditCardsCheckFocusListener(PayCreditCardsCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus){
            // Text containing "*" is taken as the masked display and cleared. A typed number
            // without "*" is kept.
            if (activity.phoneEdit.getText().toString().trim().indexOf("*") != -1) {
                activity.phoneEdit.setText("");
            }
        } else {
            // Only blank text, such as "  " after trim, brings the masked number back; a typed
            // number stays.
            if ("".equals(activity.phoneEdit.getText().toString().trim())) {
                activity.phoneEdit.setText(StringUtils.maskMobile(GlobalState.currentCard.getMobile()));
            }
        }
    }
}

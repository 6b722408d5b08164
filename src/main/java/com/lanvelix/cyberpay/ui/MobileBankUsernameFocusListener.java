/*
 * Focus handler that clears a restored, asterisk-bearing username on focus and turns remembering
 * off.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cbframework.storage.StoreRegistry;
import com.lanvelix.cyberpay.common.GlobalState;

final class MobileBankUsernameFocusListener implements View.OnFocusChangeListener {
    final LoginMobileBankActivity base;

    MobileBankUsernameFocusListener(LoginMobileBankActivity loginMobileBankActivity) {
        this.base = loginMobileBankActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Fires only if the name is unedited, focus is gained, the stored login type is anything
        // but "02", and the text contains "*". For example, type "11" with "12**34" clears.
        if (!base.userNameEdited && hasFocus && !"02".equals(StoreRegistry.getString("mobilebank_logintype")) && base.usernameEdit.getText().toString().trim().indexOf("*") != -1) {
            base.usernameEdit.setText("");
            // Setting this flag stops the handler from firing again until the restore resets it.
            base.userNameEdited = true;
            base.rememberCheckBox.setImageResource(R.drawable.blue_checkbox_unchecked);
            GlobalState.rememberMobileBankName = false;
        }
    }
}

package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cbframework.storage.StoreRegistry;
import com.lanvelix.cyberpay.common.GlobalState;

final class UsernameFocusListener implements View.OnFocusChangeListener {

    final LoginPersonalBankActivity activity;

    UsernameFocusListener(final LoginPersonalBankActivity activity) {
        this.activity = activity;
    }

    /**
     * When the field gains focus, an unedited username that still contains "*" is cleared, unless
     * the stored login type is "02". Remembering is then switched off.
     */
    @Override
    public final void onFocusChange(final View view, final boolean flag) {
        if (!activity.userNameEdited && flag && !"02".equals(StoreRegistry.getString("personalbank_logintype"))
            && activity.usernameInput.getText().toString().trim().indexOf("*") != -1) {
            activity.usernameInput.setText("");
            activity.userNameEdited = true;
            activity.rememberCheckBox.setImageResource(R.drawable.blue_checkbox_unchecked);
            GlobalState.rememberPersonalBankName = false;
        }
    }
}

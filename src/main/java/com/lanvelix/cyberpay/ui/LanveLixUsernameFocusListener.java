/*
 * Focus handler that clears a saved, asterisk-bearing username when the field gains focus and
 * turns remembering off.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cbframework.storage.StoreRegistry;
import com.lanvelix.cyberpay.common.GlobalState;

final class LanveLixUsernameFocusListener implements View.OnFocusChangeListener {
    final LoginLanveLixActivity activity;

    LanveLixUsernameFocusListener(LoginLanveLixActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // All four must hold: nothing typed yet, gaining focus, stored login type exactly "11",
        // and trimmed text containing "*". Stored "11" with text "12**34" clears the field; stored
        // "02" leaves it.
        if (!activity.userTyped && hasFocus && "11".equals(StoreRegistry.getString("lanvelix_logintype")) && activity.usernameInput.getText().toString().trim().indexOf("*") != -1) {
            activity.usernameInput.setText("");
            LoginLanveLixActivity.resetSavedCredentials(activity);
            activity.rememberCheckBox.setImageResource(R.drawable.blue_checkbox_unchecked);
            GlobalState.rememberLanveLixName = false;
        }
    }
}

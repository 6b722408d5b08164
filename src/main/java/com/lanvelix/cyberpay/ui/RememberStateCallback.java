package com.lanvelix.cyberpay.ui;

import com.lanvelix.cbframework.storage.StoreRegistry;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.callback.ReadyCallback;
import com.lanvelix.cyberpay.common.util.StringUtils;

final class RememberStateCallback implements ReadyCallback {

    final LoginPersonalBankActivity activity;

    RememberStateCallback(final LoginPersonalBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReady() {
        // Watchers are detached while the fields are filled in code, so these setText calls do not
        // reach textWatcher. They are reattached at the end in both branches.
        activity.usernameInput.removeTextChangedListener(activity.textWatcher);
        activity.passwordInput.removeTextChangedListener(activity.textWatcher);
        activity.loginWayText.removeTextChangedListener(activity.textWatcher);
        activity.smsInput.removeTextChangedListener(activity.textWatcher);

        // The stored flag drives the checkbox and GlobalState.rememberPersonalBankName, which the focus
        // listener and the save callback read later.
        GlobalState.rememberPersonalBankName = StoreRegistry.readBoolean("personal_rememberUserName_flag");
        if (GlobalState.rememberPersonalBankName) {
            activity.rememberCheckBox.setImageResource(R.drawable.blue_checkbox_checked);
            activity.loginWayText.setText(StoreRegistry.getString("personalbank_way", "请选择登录方式"));
            // The shown name is the stored login type combined with the stored username.
            // userNameEdited=false lets the first focus clear a masked name.
            String userName = StoreRegistry.getString("personalbank_logintype", "");
            userName = StringUtils.combineLoginName(userName, StoreRegistry.getString("personalbank_username", ""));
            activity.usernameInput.setText(userName);
            activity.userNameEdited = false;
            activity.passwordInput.setText("");
            activity.passwordInput.requestFocus();
        } else {
            activity.rememberCheckBox.setImageResource(R.drawable.blue_checkbox_unchecked);
            activity.loginWayText.setText(activity.getString(R.string.login_way));
            activity.usernameInput.setText("");
        }

        activity.usernameInput.addTextChangedListener(activity.textWatcher);
        activity.passwordInput.addTextChangedListener(activity.textWatcher);
        activity.loginWayText.addTextChangedListener(activity.textWatcher);
        activity.smsInput.addTextChangedListener(activity.textWatcher);
    }
}

/*
 * Restores the mobile login form from stored values when ready, with the shared text watcher
 * detached from all four inputs while their text is set.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cbframework.storage.StoreRegistry;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.callback.ReadyCallback;
import com.lanvelix.cyberpay.common.util.StringUtils;

final class MobileBankRestoreCallback implements ReadyCallback {
    final LoginMobileBankActivity base;

    MobileBankRestoreCallback(LoginMobileBankActivity loginMobileBankActivity) {
        this.base = loginMobileBankActivity;
    }

    @Override
    public final void onReady() {
        // The watcher is detached first so the setText calls below do not trigger it; the final
        // block reattaches it to the same four views.
        base.usernameEdit.removeTextChangedListener(base.watcher);
        base.passwordEdit.removeTextChangedListener(base.watcher);
        base.smsEdit.removeTextChangedListener(base.watcher);
        base.loginWayText.removeTextChangedListener(base.watcher);
        // The stored flag becomes the shared remember state that MobileBankSaveCallback and the
        // focus listener later read and change.
        GlobalState.rememberMobileBankName = StoreRegistry.readBoolean("mobile_rememberUserName_flag");
        if (GlobalState.rememberMobileBankName) {
            base.rememberCheckBox.setImageResource(R.drawable.blue_checkbox_checked);
            base.loginWayText.setText(StoreRegistry.getString("mobilebank_way", "请选择登录方式"));
            // The shown name is built from the stored login type and username. If either value is
            // missing, an empty string is passed.
            base.usernameEdit.setText(StringUtils.buildLoginName(StoreRegistry.getString("mobilebank_logintype", ""), StoreRegistry.getString("mobilebank_username", "")));
            // Resetting this lets MobileBankUsernameFocusListener clear the restored name once, on
            // first focus.
            base.userNameEdited = false;
            base.passwordEdit.setText("");
            base.passwordEdit.requestFocus();
        } else {
            base.rememberCheckBox.setImageResource(R.drawable.blue_checkbox_unchecked);
            // The forget branch sets the login way from a string resource and empties only the
            // username; the password text is not changed here.
            base.loginWayText.setText(base.getString(R.string.login_way));
            base.usernameEdit.setText("");
        }
        base.usernameEdit.addTextChangedListener(base.watcher);
        base.passwordEdit.addTextChangedListener(base.watcher);
        base.smsEdit.addTextChangedListener(base.watcher);
        base.loginWayText.addTextChangedListener(base.watcher);
    }
}

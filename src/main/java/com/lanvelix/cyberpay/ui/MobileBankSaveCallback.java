/*
 * Its values are read back by MobileBankRestoreCallback, MobileBankUsernameFocusListener and
 * LoginLayoutListener.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cbframework.storage.StoreRegistry;
import com.lanvelix.cyberpay.model.ChannelHolder;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.callback.DismissCallback;

/**
 * On dismiss, saves or clears the remembered mobile login using GlobalState.rememberMobileBankName as the
 * choice. That value is also stored as the flag.
 */
final class MobileBankSaveCallback implements DismissCallback {
    final LoginMobileBankActivity base;

    MobileBankSaveCallback(LoginMobileBankActivity loginMobileBankActivity) {
        this.base = loginMobileBankActivity;
    }

    @Override
    public final void onDismiss() {
        if (GlobalState.rememberMobileBankName) {
            base.prefs.setValue("mobile_rememberUserName_flag", GlobalState.rememberMobileBankName);
            // The username comes from base.loginName and the login type from loginUser's TGC, the
            // value the focus listener compares with "02".
            base.prefs.setValue("mobilebank_username", base.loginName);
            base.prefs.setValue("mobilebank_logintype", GlobalState.loginUser.getTgc());
            // The login way is stored trimmed; forgetting writes back the same prompt text that
            // the restore uses as its default.
            base.prefs.setValue("mobilebank_way", base.loginWayText.getText().toString().trim());
            base.prefs.setValue("Login_show_page", "mobilebank");
        } else {
            base.prefs.setValue("mobile_rememberUserName_flag", GlobalState.rememberMobileBankName);
            base.prefs.setValue("mobilebank_username", "");
            base.prefs.setValue("mobilebank_way", "请选择登录方式");
            base.prefs.setValue("mobilebank_logintype", "");
            base.prefs.setValue("Login_show_page", "");
        }
        // saveAll runs once after either branch, and ChannelHolder's channel is then set to null
        // in both cases.
        StoreRegistry.saveAll();
        ChannelHolder.getInstance().setChannel(null);
    }
}

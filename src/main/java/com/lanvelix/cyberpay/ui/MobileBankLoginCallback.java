/*
 * Saves or clears the remembered mobile-bank login details in StoreRegistry when a dialog is
 * dismissed. The certificate number and login way come from InputNameActivity, and the login type
 * comes from GlobalState. Both branches write the flag, and then saveAll persists everything.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cbframework.storage.StoreRegistry;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.callback.DismissCallback;
import com.lanvelix.cyberpay.model.ChannelHolder;

/**
 * On dismiss, remembers the mobile-bank certificate number, login type, way and page when
 * GlobalState.rememberMobileBankName is true, otherwise blanks them; the stored flag is that same boolean.
 */
final class MobileBankLoginCallback implements DismissCallback {
    MobileBankLoginCallback(InputNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        if (GlobalState.rememberMobileBankName) {
            StoreRegistry.setValue("mobile_rememberUserName_flag", Boolean.valueOf(GlobalState.rememberMobileBankName));
            StoreRegistry.setValue("mobilebank_username", activity.certNo);
            StoreRegistry.setValue("mobilebank_logintype", GlobalState.loginUser.getLoginType());
            StoreRegistry.setValue("mobilebank_way", activity.bankWay);
            StoreRegistry.setValue("Login_show_page", "mobilebank");
        } else {
            StoreRegistry.setValue("mobile_rememberUserName_flag", Boolean.valueOf(GlobalState.rememberMobileBankName));
            StoreRegistry.setValue("mobilebank_username", "");
            // In this branch the way is reset to a fixed prompt text, not to an empty string as
            // the personal-bank callback does.
            StoreRegistry.setValue("mobilebank_way", "请选择登录方式");
            StoreRegistry.setValue("mobilebank_logintype", "");
            StoreRegistry.setValue("Login_show_page", "");
        }
        StoreRegistry.saveAll();
        // The shared channel is cleared on every dismiss, whether the details were remembered or
        // not.
        ChannelHolder.getInstance().setChannel(null);
    }

    private final InputNameActivity activity;
}

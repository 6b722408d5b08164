/*
 * Saves or clears the remembered personal-bank login details in StoreRegistry when a dialog is
 * dismissed. The certificate number and way come from InputNameActivity, and the login type comes
 * from GlobalState.loginUser. Both branches write the same five keys, so forgetting blanks every
 * value that remembering stored.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cbframework.storage.StoreRegistry;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.callback.DismissCallback;
import com.lanvelix.cyberpay.model.ChannelHolder;

/**
 * On dismiss, remembers the personal-bank certificate number, login type, way and page when
 * GlobalState.rememberPersonalBankName is true, otherwise blanks them; the stored flag is that same
 * boolean.
 */
final class PersonalBankLoginCallback implements DismissCallback {
    PersonalBankLoginCallback(InputNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        if (GlobalState.rememberPersonalBankName) {
            StoreRegistry.setValue("personal_rememberUserName_flag", Boolean.valueOf(GlobalState.rememberPersonalBankName));
            StoreRegistry.setValue("personalbank_username", activity.certNo);
            StoreRegistry.setValue("personalbank_logintype", GlobalState.loginUser.getLoginType());
            StoreRegistry.setValue("personalbank_way", activity.bankWay);
            StoreRegistry.setValue("Login_show_page", "personalbank");
        } else {
            StoreRegistry.setValue("personal_rememberUserName_flag", Boolean.valueOf(GlobalState.rememberPersonalBankName));
            StoreRegistry.setValue("personalbank_username", "");
            StoreRegistry.setValue("personalbank_logintype", "");
            // Here the way is cleared to an empty string, whereas the mobile-bank callback stores
            // a prompt text.
            StoreRegistry.setValue("personalbank_way", "");
            StoreRegistry.setValue("Login_show_page", "");
        }
        // After either branch, the values are persisted and the shared channel is reset to null.
        StoreRegistry.saveAll();
        ChannelHolder.getInstance().setChannel(null);
    }

    private final InputNameActivity activity;
}

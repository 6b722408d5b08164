package com.lanvelix.cyberpay.ui;

import com.lanvelix.cbframework.storage.StoreRegistry;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.callback.DismissCallback;
import com.lanvelix.cyberpay.model.ChannelHolder;

final class LoginStateSaveCallback implements DismissCallback {

    final LoginPersonalBankActivity activity;

    LoginStateSaveCallback(final LoginPersonalBankActivity activity) {
        this.activity = activity;
    }

    /**
     * The remembered-login fields are written or blanked depending on GlobalState.rememberPersonalBankName.
     * The saved login type is the TGC from the last successful login.
     */
    @Override
    public final void onDismiss() {
        if (GlobalState.rememberPersonalBankName) {
            StoreRegistry.setValue("personal_rememberUserName_flag", Boolean.valueOf(GlobalState.rememberPersonalBankName));
            StoreRegistry.setValue("personalbank_username", activity.loginName);
            StoreRegistry.setValue("personalbank_logintype", GlobalState.loginUser.getTgc());
            StoreRegistry.setValue("personalbank_way", activity.loginWayText.getText().toString().trim());
            StoreRegistry.setValue("Login_show_page", "personalbank");
        } else {
            StoreRegistry.setValue("personal_rememberUserName_flag", Boolean.valueOf(GlobalState.rememberPersonalBankName));
            StoreRegistry.setValue("personalbank_username", "");
            StoreRegistry.setValue("personalbank_logintype", "");
            StoreRegistry.setValue("personalbank_way", "");
            StoreRegistry.setValue("Login_show_page", "");
        }

        // Saving and clearing the channel happen in both branches, after all values are set.
        StoreRegistry.saveAll();
        ChannelHolder.getInstance().setChannel(null);
    }
}

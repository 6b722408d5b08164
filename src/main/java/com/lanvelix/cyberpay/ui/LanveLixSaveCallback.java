/*
 * Its stored keys feed other login code: the login-type value is what
 * LanveLixUsernameFocusListener compares, and "Login_show_page" is what LoginLayoutListener uses
 * to pick a tab.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cbframework.storage.StoreRegistry;
import com.lanvelix.cyberpay.model.ChannelHolder;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.callback.DismissCallback;

/**
 * On dismiss, saves or wipes the remembered login, using GlobalState.rememberLanveLixName as the remember
 * choice.
 */
final class LanveLixSaveCallback implements DismissCallback {
    final LoginLanveLixActivity activity;

    LanveLixSaveCallback(LoginLanveLixActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        if (GlobalState.rememberLanveLixName) {
            StoreRegistry storeRegistry = activity.configManager;
            // setValue and saveAll are static calls on StoreRegistry.
            StoreRegistry.setValue("lanvelix_username", activity.username);
            StoreRegistry storeRegistry2 = activity.configManager;
            // The login-type key receives the TGC from loginUser, not the activity's loginType
            // field.
            StoreRegistry.setValue("lanvelix_logintype", GlobalState.loginUser.getTgc());
            StoreRegistry storeRegistry3 = activity.configManager;
            StoreRegistry.setValue("lanvelix_rememberUserName_flag", GlobalState.rememberLanveLixName);
            StoreRegistry storeRegistry4 = activity.configManager;
            // This page name makes LoginLayoutListener reopen the matching tab on its next layout
            // pass.
            StoreRegistry.setValue("Login_show_page", "lanvelix");
        } else {
            StoreRegistry storeRegistry5 = activity.configManager;
            // Forgetting writes empty strings rather than removing keys, and the flag is still
            // stored, here as false.
            StoreRegistry.setValue("lanvelix_logintype", "");
            StoreRegistry storeRegistry6 = activity.configManager;
            StoreRegistry.setValue("lanvelix_username", "");
            StoreRegistry storeRegistry7 = activity.configManager;
            StoreRegistry.setValue("lanvelix_rememberUserName_flag", GlobalState.rememberLanveLixName);
            StoreRegistry storeRegistry8 = activity.configManager;
            StoreRegistry.setValue("Login_show_page", "");
        }
        // saveAll runs once after either branch, and ChannelHolder's channel is then set to null
        // in both cases.
        StoreRegistry.saveAll();
        ChannelHolder.getInstance().setChannel(null);
    }
}

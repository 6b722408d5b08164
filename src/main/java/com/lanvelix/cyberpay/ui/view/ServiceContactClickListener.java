/*
 * Ends the session through SessionManager and then restarts the app, using the context taken from
 * the view before logout runs.
 */
package com.lanvelix.cyberpay.ui.view;

import android.content.Context;
import android.view.View;

import com.lanvelix.cbframework.session.SessionManager;
import com.lanvelix.cyberpay.common.util.StringUtils;

/**
 * 注销会话并重启应用的点击事件监听器。
 * 
 */
final class ServiceContactClickListener implements View.OnClickListener {

    final CheckVercodeView view;

    ServiceContactClickListener(final CheckVercodeView view) {
        this.view = view;
    }

    public final void onClick(final View v) {
        final Context context = view.context;
        SessionManager.logout();
        StringUtils.restartApp(context);
    }

}

/*
 * Handles a click on the help control of PayCheckVercodeView by logging out of the session and
 * returning to the login screen.
 */
package com.lanvelix.cyberpay.ui.view;

import android.content.Context;
import android.view.View;

import com.lanvelix.cbframework.session.SessionManager;
import com.lanvelix.cyberpay.common.util.StringUtils;

final class PayVercodeHelpListener implements View.OnClickListener {
    final PayCheckVercodeView owner;

    PayVercodeHelpListener(PayCheckVercodeView v) {
        owner = v;
    }

    @Override
    public final void onClick(View v) {
        // The context is captured before logout.
        Context context1 = owner.context;
        SessionManager.logout();
        StringUtils.backToLogin(context1);
    }
}

package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cyberpay.common.util.StringUtils;

final class LoginOptionClickListener implements View.OnClickListener {

    final LoginPersonalBankActivity activity;

    LoginOptionClickListener(final LoginPersonalBankActivity activity) {
        this.activity = activity;
    }

    /**
     * Framework data is prepared before exitToLogin leaves for the login screen, so that order
     * must stay.
     */
    @Override
    public final void onClick(final View view) {
        CbFramework.prepareData();
        StringUtils.exitToLogin(activity);
    }
}

/*
 * Click handler for the login activity that calls CbFramework.prepareData and then passes the
 * activity to StringUtils.hideKeyboard, in that order, whatever view was clicked.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cyberpay.common.util.StringUtils;

final class LanveLixClickListener implements View.OnClickListener {
    final LoginLanveLixActivity base;

    LanveLixClickListener(LoginLanveLixActivity activity) {
        this.base = activity;
    }

    @Override
    public final void onClick(View view) {
        CbFramework.prepareData();
        StringUtils.hideKeyboard(this.base);
    }
}

/*
 * Click listener that hands every click on its view to StringUtils.runActivityAction for the
 * MyCyberActivity it was built with, ignoring the clicked view.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.StringUtils;

final class ActivityActionClickListener implements View.OnClickListener{

    final MyCyberActivity activity;

    ActivityActionClickListener(MyCyberActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {
        StringUtils.runActivityAction(activity);
    }
}

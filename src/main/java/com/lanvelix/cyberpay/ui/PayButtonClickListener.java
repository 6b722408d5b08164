package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.CommonDialog;

final class PayButtonClickListener implements View.OnClickListener {

    final MainPayActivity activity;
    private final CommonDialog helper;

    PayButtonClickListener(final MainPayActivity activity, final CommonDialog helper) {
        this.activity = activity;
        this.helper = helper;
    }

    /**
     * Only dismisses the CommonDialog passed in at construction. No payment step runs here.
     */
    @Override
    public final void onClick(final View view) {
        helper.dismiss();
    }
}

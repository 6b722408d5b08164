package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * Back click of the identity input screen: forwards to the activity's static closePage.
 */
final class IdentityInputClickListener implements View.OnClickListener {
    final Safe_IdentityInputInfoActivity activity;

    IdentityInputClickListener(Safe_IdentityInputInfoActivity safe_identityinputinfoactivity) {
        activity = safe_identityinputinfoactivity;
    }

    @Override
    public final void onClick(View view) {
        Safe_IdentityInputInfoActivity.closePage(activity);
    }
}

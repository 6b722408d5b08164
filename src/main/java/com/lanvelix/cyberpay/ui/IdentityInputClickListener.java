package com.lanvelix.cyberpay.ui;

import android.view.View;

/**
 * Forwards the click to the identity activity's static performNext, passing that activity.
 */
final class IdentityInputClickListener implements View.OnClickListener {
    final Safe_IdentityInputInfoActivity activity;

    IdentityInputClickListener(Safe_IdentityInputInfoActivity safe_identityinputinfoactivity) {
        activity = safe_identityinputinfoactivity;
    }

    @Override
    public final void onClick(View view) {
        Safe_IdentityInputInfoActivity.performNext(activity);
    }
}

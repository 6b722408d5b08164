/*
 * Click handler that calls returnToBankManager on Safe_IdentityVerificationActivity. The clicked
 * view itself is ignored.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class VerificationClickListener implements View.OnClickListener {
    final Safe_IdentityVerificationActivity activity;

    VerificationClickListener(Safe_IdentityVerificationActivity safe_identityverificationactivity) {
        activity = safe_identityverificationactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.returnToBankManager();
    }
}

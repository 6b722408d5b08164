/*
 * Click handler that hands every click, whatever view was clicked, straight to
 * returnToBankManager() on the Safe_IdentityVerificationActivity it was built with.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

class IdentityVerifyReturnClickListener implements View.OnClickListener {

    final Safe_IdentityVerificationActivity activity;

    IdentityVerifyReturnClickListener(Safe_IdentityVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.returnToBankManager();
    }
}

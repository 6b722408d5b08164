package com.lanvelix.cyberpay.ui;

import android.view.View;

class IdentityVerifyClickListener2 implements View.OnClickListener {

    final Safe_IdentityVerificationActivity activity;

    IdentityVerifyClickListener2(Safe_IdentityVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any click, whatever the view, goes through the activity's returnToBankManager.
        activity.returnToBankManager();
    }
}

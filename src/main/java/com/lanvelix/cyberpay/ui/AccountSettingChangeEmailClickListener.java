/*
 * Click handler that opens ASChangeEmailActivity from the account settings screen, passing channel
 * "open" and bringing an existing instance to the top by clearing the activities above it.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;

final class AccountSettingChangeEmailClickListener implements View.OnClickListener {
    final AccountSettingActivity activity;

    AccountSettingChangeEmailClickListener(AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent emailIntent = new Intent();
        emailIntent.setClass(activity.context, ASChangeEmailActivity.class);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        emailIntent.putExtra("channel", "open");
        // Request code 3 marks this launch, so the result comes back to the activity's
        // onActivityResult tagged with 3.
        activity.startActivityForResult(emailIntent, 3);
    }
}

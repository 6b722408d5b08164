/*
 * Opens ASChangeMobileActivity for a result when clicked, passing "channel" = "open" as an extra.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;

/**
 * @name 打开修改手机号页面的监听器
 */
final class AccountSettingMobileClickListener implements View.OnClickListener {
    final AccountSettingActivity activity;

    AccountSettingMobileClickListener(AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent changeMobIntent = new Intent();
        changeMobIntent.setClass(activity.context, ASChangeMobileActivity.class);
        changeMobIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        changeMobIntent.putExtra("channel", "open");
        // Request code 1 identifies this launch in onActivityResult. CLEAR_TOP clears any
        // activities above an existing instance of the target.
        activity.startActivityForResult(changeMobIntent, 1);
    }
}

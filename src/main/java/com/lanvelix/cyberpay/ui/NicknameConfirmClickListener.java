/*
 * Finishes the nickname screen on confirm. When the launching intent's channel extra is "open", it
 * first sets RESULT_OK (-1) with result "ok".
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;

final class NicknameConfirmClickListener implements View.OnClickListener {
    final ASChangeNicknameActivity activity;

    NicknameConfirmClickListener(ASChangeNicknameActivity this$0) {
        this.activity = this$0;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Calling equals on the literal means a missing extra fails the test without an exception.
        if ("open".equals(this.activity.getIntent().getStringExtra("channel"))) {
            Intent intent = new Intent();
            intent.putExtra("result", "ok");
            this.activity.setResult(-1, intent);
        }
        this.activity.finish();
    }
}

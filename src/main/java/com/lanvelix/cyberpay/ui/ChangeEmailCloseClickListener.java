package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;

/**
 * On the "open" channel, RESULT_OK (-1) with "result" = "ok" goes to the caller before
 * finishing. Otherwise no result is set.
 */
final class ChangeEmailCloseClickListener implements View.OnClickListener {
    final ASChangeEmailActivity activity;

    ChangeEmailCloseClickListener(ASChangeEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.isOpenChannel) {
            Intent intent = new Intent();
            intent.putExtra("result", "ok");
            this.activity.setResult(-1, intent);
        }
        this.activity.finish();
    }
}

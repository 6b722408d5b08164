package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;

final class CloseWithResultClickListener implements View.OnClickListener {

    final ASChangeMobileActivity activity;

    CloseWithResultClickListener(final ASChangeMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // Result -1 (RESULT_OK) with "result"="ok" is set only on the "open" channel. Otherwise
        // finish() returns no explicit result.
        if (activity.isOpenChannel) {
            Intent intent = new Intent();
            intent.putExtra("result", "ok");
            activity.setResult(-1, intent);
        }
        activity.finish();
    }
}

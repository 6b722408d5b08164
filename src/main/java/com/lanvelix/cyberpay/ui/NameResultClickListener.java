/*
 * On click, returns result code 100 with an empty Intent to whoever started InputNameActivity,
 * then closes it.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;

final class NameResultClickListener implements View.OnClickListener {
    NameResultClickListener(InputNameActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.setResult(100, new Intent());
        activity.finish();
    }

    private final InputNameActivity activity;
}

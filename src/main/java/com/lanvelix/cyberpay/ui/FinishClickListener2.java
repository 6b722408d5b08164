package com.lanvelix.cyberpay.ui;

import android.view.View;

final class FinishClickListener2 implements View.OnClickListener {
    FinishClickListener2(InputNameActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes the activity without setting a result.
     */
    public final void onClick(View view) {
        activity.finish();
    }

    private final InputNameActivity activity;
}

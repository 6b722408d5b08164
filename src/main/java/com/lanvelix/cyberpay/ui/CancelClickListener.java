/*
 * Closes the InputNameActivity this listener was built with each time the view it is attached to
 * is clicked.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    CancelClickListener(InputNameActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.finish();
    }

    private final InputNameActivity activity;
}

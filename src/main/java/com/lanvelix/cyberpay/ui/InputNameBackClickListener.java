/*
 * Finishes the InputNameActivity it holds on each click of the view it is attached to.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class InputNameBackClickListener implements View.OnClickListener {
    InputNameBackClickListener(InputNameActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.finish();
    }

    private final InputNameActivity activity;
}

/*
 * Click listener for CyberApplicationActivity whose onClick does nothing; the stored activity is
 * never read.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    NoOpClickListener(CyberApplicationActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
    }

    private final CyberApplicationActivity activity;
}

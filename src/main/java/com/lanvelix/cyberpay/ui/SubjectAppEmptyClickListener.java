/*
 * A click listener for the subject app list screen whose onClick ignores the click entirely.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class SubjectAppEmptyClickListener implements View.OnClickListener {
    final SubjectAppListActivity activity;

    SubjectAppEmptyClickListener(SubjectAppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    }
}

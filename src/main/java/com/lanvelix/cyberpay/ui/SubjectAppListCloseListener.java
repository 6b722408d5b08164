/*
 * Closes the subject app list screen by finishing its activity when the bound view is clicked.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class SubjectAppListCloseListener implements View.OnClickListener {
    final SubjectAppListActivity activity;

    SubjectAppListCloseListener(SubjectAppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}

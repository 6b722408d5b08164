/*
 * Retries loading by calling the activity's loadApps again with its stored subId when the bound
 * view is clicked.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class SubjectAppRetryClickListener implements View.OnClickListener {
    final SubjectAppListActivity activity;

    SubjectAppRetryClickListener(SubjectAppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.loadApps(this.activity.subId);
    }
}

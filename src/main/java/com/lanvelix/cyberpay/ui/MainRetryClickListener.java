/*
 * Retry button handler that reloads the main list's apps, using the categoryId the
 * ApplicationList_Main_Activity holds when clicked.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class MainRetryClickListener implements View.OnClickListener {
    final ApplicationList_Main_Activity activity;

    MainRetryClickListener(ApplicationList_Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.loadCategoryApps(this.activity.categoryId);
    }
}

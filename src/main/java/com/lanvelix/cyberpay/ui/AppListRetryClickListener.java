/*
 * Retry button handler that reloads the ApplicationListActivity's apps, reading the activity's
 * categoryId at the moment of the click.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class AppListRetryClickListener implements View.OnClickListener {
    final ApplicationListActivity activity;

    AppListRetryClickListener(ApplicationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.loadCategoryApps(activity.categoryId);
    }
}

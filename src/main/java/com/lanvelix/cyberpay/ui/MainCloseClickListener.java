/*
 * Close button handler that only finishes the ApplicationList_Main_Activity it was created with,
 * closing that screen.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class MainCloseClickListener implements View.OnClickListener {
    final ApplicationList_Main_Activity activity;

    MainCloseClickListener(ApplicationList_Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}

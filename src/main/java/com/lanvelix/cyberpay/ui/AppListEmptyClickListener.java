/*
 * Click handler bound to an ApplicationListActivity. Its onClick does nothing, and the stored
 * activity reference is not read.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class AppListEmptyClickListener implements View.OnClickListener {
    final ApplicationListActivity activity;

    AppListEmptyClickListener(ApplicationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // NOP
    }
}

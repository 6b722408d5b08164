/*
 * Click handler bound to ApplicationList_Main_Activity. Its onClick body is empty, and the
 * activity reference is not read.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class MainNoOpClickListener implements View.OnClickListener {
    final ApplicationList_Main_Activity activity;

    MainNoOpClickListener(ApplicationList_Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    }
}

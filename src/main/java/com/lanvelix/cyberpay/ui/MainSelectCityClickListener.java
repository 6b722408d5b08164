/*
 * Opens SelectCityActivity from the main list screen, using the activity's stored context for the
 * Intent. The list screen stays open beneath it.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;

final class MainSelectCityClickListener implements View.OnClickListener {
    final ApplicationList_Main_Activity activity;

    MainSelectCityClickListener(ApplicationList_Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity.context, SelectCityActivity.class));
    }
}

/*
 * Handler that turns the codes posted by MainUpdateCallback into text on the activity's cityView,
 * the TextView that the item click stored. Code 0 shows the failure text, 1 shows success and
 * launches extraElement, and 2 shows the updating text. Any other code is ignored.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Handler;
import android.os.Message;

import com.lanvelix.cyberpay.common.util.StringUtils;

final class MainUpdateStatusHandler extends Handler {
    final ApplicationList_Main_Activity activity;

    MainUpdateStatusHandler(ApplicationList_Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                this.activity.cityView.setText(this.activity.getString(R.string.update_failed));
                return;
            case 1:
                this.activity.cityView.setText(this.activity.getString(R.string.update_success));
                // The launch happens on the finish event, not on success; code 2 only changes the
                // text.
                StringUtils.launchApp(this.activity.context, this.activity.extraElement);
                return;
            case 2:
                this.activity.cityView.setText(this.activity.getString(R.string.menu_updating));
                return;
            default:
                return;
        }
    }
}

package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.callback.ActionCallback;

final class MainStopAnimationCallback implements ActionCallback {

    final MainActivity activity;

    MainStopAnimationCallback(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Only stops the activity's locationClient when the action completes.
     */
    @Override
    public final void onDone() {
        activity.locationClient.stop();
    }
}

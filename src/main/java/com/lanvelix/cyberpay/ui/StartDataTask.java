/*
 * Runs StartActivity's new-version check and passes its result to launchNext, on whichever thread
 * runs this task.
 */
package com.lanvelix.cyberpay.ui;

final class StartDataTask implements Runnable {
    final StartActivity activity;

    StartDataTask(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        StartActivity.launchNext(this.activity, this.activity.checkNewVersion());
    }
}

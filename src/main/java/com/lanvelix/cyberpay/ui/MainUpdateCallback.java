/*
 * Forwards TemplateManager update events to the activity's updateHandler as message codes: onError
 * sends 0, onFinish sends 1, onSuccess sends 2 and onStart sends nothing. MainUpdateStatusHandler
 * turns these codes into status text, and code 1 also launches the app.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Message;

import com.lanvelix.cbframework.resource.TemplateManager;

final class MainUpdateCallback implements TemplateManager.UpdateCallback {
    final ApplicationList_Main_Activity activity;

    MainUpdateCallback(ApplicationList_Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onError(int location) {
        // A new Message is built for each event; the location argument is not passed on.
        Message message = new Message();
        message.what = 0;
        this.activity.updateHandler.sendMessage(message);
    }

    @Override
    public final void onSuccess() {
        Message message = new Message();
        message.what = 2;
        this.activity.updateHandler.sendMessage(message);
    }

    @Override
    public final void onFinish() {
        Message message = new Message();
        message.what = 1;
        this.activity.updateHandler.sendMessage(message);
    }
}

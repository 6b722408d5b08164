/*
 * Turns TemplateManager update callbacks into messages on ApplicationListActivity's
 * downloadHandler, so the activity reacts through that handler on its looper thread rather than
 * inside the callback. Each callback builds a fresh Message whose what code marks the outcome: 0
 * for onError, 1 for onFinish and 2 for onSuccess; onStart sends nothing.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Message;

import com.lanvelix.cbframework.resource.TemplateManager;

final class ApplicationListCallback implements TemplateManager.UpdateCallback
{
    final ApplicationListActivity activity;

    ApplicationListCallback(ApplicationListActivity activity)
    {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvelix.cbframework.resource.TemplateManager.UpdateCallback#onError
     * (int)
     */
    @Override
    public final void onError(int arg0)
    {
        // The int argument is not forwarded; the handler only sees what = 0.
        final Message message;
        message = new Message();
        message.what = 0;
        activity.downloadHandler.sendMessage(message);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvelix.cbframework.resource.TemplateManager.UpdateCallback#onFinish
     * ()
     */
    @Override
    public final void onFinish()
    {
        final Message message;
        message = new Message();
        message.what = 1;
        activity.downloadHandler.sendMessage(message);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvelix.cbframework.resource.TemplateManager.UpdateCallback#onStart()
     */
    @Override
    public final void onStart()
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvelix.cbframework.resource.TemplateManager.UpdateCallback#onSuccess
     * ()
     */
    @Override
    public final void onSuccess()
    {
        final Message message = new Message();
        message.what = 2;
        activity.downloadHandler.sendMessage(message);
    }
}

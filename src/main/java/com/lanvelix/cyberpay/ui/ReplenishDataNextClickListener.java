package com.lanvelix.cyberpay.ui;

import android.text.TextUtils;
import android.view.View;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseHolder;

/**
 * Leaves the data screen using the intent saved in GlobalState.pendingIntent.
 */
final class ReplenishDataNextClickListener implements View.OnClickListener
{
    final ReplenishDataActivity activity;

    ReplenishDataNextClickListener(ReplenishDataActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public final void onClick(View view)
    {
        // Cleared on every click, even when pendingIntent is null and nothing else happens.
        StringUtils.clearMessageQueue(GlobalState.loginActivities);
        if (GlobalState.pendingIntent != null){
            // With a merchant id, the result goes to the request listener and pendingIntent is
            // cleared. Without one, the intent is started and kept.
            if(!TextUtils.isEmpty(GlobalState.cstInfoMerchantId)){
                ResponseHolder.getInstance().getRequestInfo().onCstInfoResultListener(ResponseHolder.getInstance().toJsonString());
                GlobalState.pendingIntent = null;
            }else {
                 activity.startActivity(GlobalState.pendingIntent);
            }
        }
    }
}

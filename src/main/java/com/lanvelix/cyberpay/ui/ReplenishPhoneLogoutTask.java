/*
 * Sends an empty logout request through ServerRequests.postAction and reports the result to the
 * ReplenishPhoneNumber screen. Success sends message 200 to its handler; otherwise postResult(201)
 * is called.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class ReplenishPhoneLogoutTask implements Runnable
{
    final ReplenishPhoneNumber activity;

    ReplenishPhoneLogoutTask(ReplenishPhoneNumber activity)
    {
        this.activity=activity;
    }

    @Override
    public final void run()
    {
        JSONObject  json;
        ResponseStatus status;
        status = new ResponseStatus();
        json=new JSONObject();
        LogUtils.logMessage("用户登出接口请求:"+json);
        json=ServerRequests.postAction(json,"logout");
        LogUtils.logMessage("用户登出接口响应:"+json);
        // The parsed status decides the branch and is handed over unchanged with 201, so the
        // screen receives the server's own failure status.
        status=ServerRequests.parseSuccessResponse(json);
        if(status.isSuccess())
        {
            activity.handler.sendEmptyMessage(200);
        }else {
            activity.postResult(201, status);
        }
    }

}

/*
 * Fetches an application's detail record for ApplicationInfoActivity and reports the outcome
 * through the activity's handler. On a success status it stores APPDESC as the info text, copies
 * DOWNURL and PROMINF onto the activity's element as attributes, then posts message 100. A failure
 * status or any exception sends message 101 through sendFailure with the status parsed so far.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Message;

import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class AppDescriptionTask
    implements Runnable
{
    AppDescriptionTask(ApplicationInfoActivity activity, String appId)
    {
        this.activity = activity;
        this.appId = appId;
    }

    final ApplicationInfoActivity activity;
    private final String appId;
    @Override
    public final void run()
    {
        // Starts as a fresh status so that sendFailure still gets a status object if
        // requestAppDetail or parseStatus throws.
        ResponseStatus transResult = new ResponseStatus();
        try
        {
            JSONObject response = ApplicationInfoActivity.requestAppDetail(this.appId);
            transResult = ServerRequests.parseStatus(response);
            if (transResult.isSuccess())
            {
                activity.infoText = StringUtils.getJsonString(response, "APPDESC");
                activity.element.addAttribute("_downurl", StringUtils.getJsonString(response, "DOWNURL"));
                activity.element.addAttribute("_prominf", StringUtils.getJsonString(response, "PROMINF"));

                Message m = activity.handler.obtainMessage();
                m.what = 100;
                activity.handler.sendMessage(m);
                return;
            }
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
        activity.sendFailure(101, transResult);
    }
}

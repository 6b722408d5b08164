/*
 * Sends the same PECPMERQ merchant query as the list task. It appends the returned merchants to
 * the activity's existing list instead of replacing it and leaves totalCount unchanged. The
 * handler gets 300 on success; a failed status or any exception leads to showResponseError with
 * 301.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.BranchInfo;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class QrMerchantRefreshTask implements Runnable
{
    final TradeListActivity activity;
    
    private final JSONObject requestJson;
    
    QrMerchantRefreshTask(TradeListActivity merchantsactivity, JSONObject json)
    {
        activity = merchantsactivity;
        requestJson = json;
    }
    
    public final void run()
    {
        ResponseStatus status = new ResponseStatus();
        try
        {
        	JSONObject responseStatus = ServerRequests.requestBeforeLogin(requestJson, "PECPMERQ");
            LogUtils.logToFramework("--商户 列表 --requestMap--- -      "
                    + requestJson + "\r\n\r\n");
            LogUtils.logToFramework("- 商户 列表--response- -      "
                    + responseStatus + "\r\n\r\n");
            status = ServerRequests.parseSuccessResponse(responseStatus);
            if (status.isSuccess())
            {
                // Nothing is cleared here, so any entry the server returns again is added a second
                // time.
                JSONArray dataArray = responseStatus.getJSONArray("QRCodeMerList");
                
                for (int i = 0; i < dataArray.length(); i++)
                {
                    JSONObject json = dataArray.getJSONObject(i);
                    BranchInfo item = new BranchInfo();
                    // This uses the same field-to-setter pairing as QrMerchantListTask, so both
                    // paths fill merchants alike.
                    item.setBankCode(StringUtils.getJsonString(json, "QRMERNAME"));
                    item.setBankName(StringUtils.getJsonString(json, "QRMERADDR"));
                    item.setBranchCode(StringUtils.getJsonString(json, "MERTELNUM"));
                    item.setBranchName(StringUtils.getJsonString(json, "MERCATEGORY"));
                    item.setCityCode(StringUtils.getJsonString(json, "ORITINFO"));
                    activity.merchants.add(item);
                }
                activity.handler.sendEmptyMessage(300);
                return;
            }
        }
        catch (Exception e)
        {
            LogUtils.logToFramework("    异常    " + e);
        }
        // Entries added before an exception stay in merchants when 301 is reported.
        activity.showResponseError(301, status);
    }
}

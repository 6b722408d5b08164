/*
 * Sends the given merchant query before login under PECPMERQ and replaces the activity's merchant
 * list with the result. TOTALNM from the reply is stored as totalCount, and each QRCodeMerList
 * entry becomes a BranchInfo. The handler gets 100 on success; otherwise showResponseError reports
 * 101 with the parsed or fresh status.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.BranchInfo;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class QrMerchantListTask implements Runnable
{
    final TradeListActivity activity;
    
    private final JSONObject requestJson;
    
    QrMerchantListTask(TradeListActivity merchantsactivity, JSONObject json)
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
                JSONArray dataArray = responseStatus.getJSONArray("QRCodeMerList");
                
                // The list is cleared before the loop, so if an entry fails to parse, the list is
                // left partly filled when error 101 is reported.
                if (activity.merchants != null)
                {
                	activity.merchants.clear();
                }               
                // The count is kept as the server's string and is read from the top level of the
                // reply, not from the list.
                activity.totalCount = StringUtils.getJsonString(responseStatus, "TOTALNM");
                for (int i = 0; i < dataArray.length(); i++)
                {
                    JSONObject json = dataArray.getJSONObject(i);
                    BranchInfo item = new BranchInfo();
                    // QRMERNAME goes to bankCode, QRMERADDR to bankName, MERTELNUM to branchCode,
                    // MERCATEGORY to branchName and ORITINFO to cityCode. Readers of merchants
                    // rely on this same pairing.
                    item.setBankCode(StringUtils.getJsonString(json, "QRMERNAME"));
                    item.setBankName(StringUtils.getJsonString(json, "QRMERADDR"));
                    item.setBranchCode(StringUtils.getJsonString(json, "MERTELNUM"));
                    item.setBranchName(StringUtils.getJsonString(json, "MERCATEGORY"));
                    item.setCityCode(StringUtils.getJsonString(json, "ORITINFO"));
                  
                    activity.merchants.add(item);
                }
                activity.handler.sendEmptyMessage(100);
                return;
            }
        }
        catch (Exception e)
        {
            LogUtils.logToFramework("    异常    " + e);
        }
        activity.showResponseError(101, status);
    }
}

/*
 * Fetches the merchant area list with the caller's request JSON, sent before login under PECPMARQ.
 * It rebuilds the activity's cities list from QRMerAreaList. On success the handler receives 200;
 * a failed status or any exception ends in showResponseError with 201.
 */
package com.lanvelix.cyberpay.ui;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.AreaInfo;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class QrMerchantAreaLoader implements Runnable
{
    
    final TradeListActivity activity;
    
    private final JSONObject requestJson;
    
    QrMerchantAreaLoader(TradeListActivity merchantsactivity, JSONObject json)
    {
    	activity = merchantsactivity;
        requestJson = json;
    }
    
    public final void run()
    {
        
        ResponseStatus status = new ResponseStatus();
       
        try
        {
            JSONObject responseStatus =  ServerRequests.requestBeforeLogin(requestJson, "PECPMARQ");
            LogUtils.logToFramework("--商户 列表  地址  --requestMap--- -      "
                    + requestJson + "\r\n\r\n");
            LogUtils.logToFramework("- 商户 列表-  -地址 response- -      "
                    + responseStatus + "\r\n\r\n");
            status = ServerRequests.parseSuccessResponse(responseStatus);
            if (status.isSuccess())
            {
            	JSONArray dataArray = responseStatus.getJSONArray("QRMerAreaList");
            	// Areas are gathered in a separate list first, so a parse error partway through
            	// leaves cities untouched.
            	List<AreaInfo> areas = new ArrayList<AreaInfo>();
                
                for (int i = 0; i < dataArray.length(); i++)
                {
                    JSONObject json = dataArray.getJSONObject(i);
                    AreaInfo item = new AreaInfo();
                    item.setArea(StringUtils.getJsonString(json, "AREA"));
                  
                    areas.add(item);
                }
            	
            	if (activity.cities != null)
                {
                	activity.cities.clear();
                }
            	// On success a blank AreaInfo goes first; the city filter listener treats an empty
            	// area as all cities. Example: areas A and B in the reply give cities = ["", A,
            	// B].
            	activity.cities.add(new AreaInfo(""));
            	activity.cities.addAll(areas);
            	
               
                activity.handler.sendEmptyMessage(200);
                return;
            }
        }
        catch (Exception e)
        {
            LogUtils.logToFramework("    异常    " + e);
        }
        // status is still the fresh object from the start when the request or parsing threw early.
        activity.showResponseError(201, status);
    }
    
}

/*
 * Runnable that fetches the fund product list before login and rebuilds the activity's items list
 * from it, with one CardInfo per result entry. Each product field goes into the CardInfo setter
 * chosen by the mapping in the loop, so readers of items must apply the same mapping. Success
 * posts message 1 to the handler, and any failure status or exception calls onRequestFailed with
 * code 2.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.CardInfo;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONArray;
import org.json.JSONObject;

final class QueryFundProductsTask implements Runnable
{
    final SalaryTreasureListActivity activity;
    
    QueryFundProductsTask(SalaryTreasureListActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        ResponseStatus responseStatus = new ResponseStatus();
        // 查询薪金煲基金产品信息
        try
        {
            JSONObject header = new JSONObject();
            header.put("STARTNM", "");
            header.put("QUERYNM", "");
            header.put("DATADATE", "");
            
            LogUtils.logTagged("获取薪金煲基金产品信息查询请求:",
                    header.toString());
            JSONObject response = ServerRequests.requestBeforeLogin(header,
                    "PECPSPRD");
            LogUtils.logTagged("获取薪金煲基金产品信息查询响应:",
                    response.toString());
            responseStatus = ServerRequests.parseSuccessResponse(response);
            if (responseStatus.isSuccess())
            {
                JSONArray resultList = response.getJSONArray("resultList");
                // Clearing first means the list holds only this response's products. If items is
                // null, the add below throws and the catch turns it into failure code 2.
                if (activity.items != null)
                {
                    activity.items.clear();
                }
                // An empty resultList leaves items empty and still counts as success.
                int length = resultList.length();
                for (int i = 0; i < length; i++)
                {
                    JSONObject jsonObject = resultList.getJSONObject(i);
                    // A JSON error on any entry stops the loop with the earlier products already
                    // in items, then reports failure code 2.
                    CardInfo item = new CardInfo();
                    // 产品代码
                    item.setCardId(StringUtils.getJsonString(jsonObject,
                            "PRDCODE"));
                    // 产品名称
                    item.setCardName(StringUtils.getJsonString(jsonObject,
                            "PRDNAME"));
                    // 基金公司名称
                    item.setCardBank(StringUtils.getJsonString(jsonObject,
                            "FUNDSTNM"));
                    // 计价币种
                    item.setCardLimit(StringUtils.getJsonString(jsonObject,
                            "PRDCMY"));
                    // 万份收益
                    item.setCardState(StringUtils.getJsonString(jsonObject,
                            "INCOMEUNIT"));
                    // 七日年化
                    item.setCardPhone(StringUtils.getJsonString(jsonObject,
                            "INCOMERATE"));
                    // 最大持卡金额
                    item.setCardRemark(StringUtils.getJsonString(jsonObject,
                            "REDVOLLMT"));
                    // 收益日期
                    item.setCardExtra(StringUtils.getJsonString(jsonObject,
                            "DATADATE"));
                    activity.items.add(item);
                }
                // Message 1 is sent only after the whole list is built.
                activity.handler.sendEmptyMessage(1);
                return;
            }
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
        
        activity.onRequestFailed(2, responseStatus);
    }
}

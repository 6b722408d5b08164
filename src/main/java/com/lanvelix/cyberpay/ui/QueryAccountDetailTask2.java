package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

/**
 * Background job that copies the account detail response, field by field and as raw strings, into
 * GlobalState.configManager.
 */
final class QueryAccountDetailTask2 implements Runnable
{
    final SalaryTreasureListActivity activity;
    
    QueryAccountDetailTask2(SalaryTreasureListActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        ResponseStatus responseStatus = new ResponseStatus();
        try
        {
            JSONObject header = new JSONObject();
            // 填入客户号
            header.put("CSTNO", StringUtils.encode(GlobalState
                    .loginUser.getCstNo()));
            
            LogUtils.logTagged("查询薪金煲账户详情请求头:", header.toString());
            // Sent through requestAfterLogin, so it needs a logged-in session.
            JSONObject response = ServerRequests.requestAfterLogin(header,
                    "PECPFACQ");
            LogUtils.logTagged("查询薪金煲账户详情响应:", response.toString());
            responseStatus = ServerRequests.parseSuccessResponse(response);
            // configManager is touched only on a success status. Fields are written one at a time
            // with no rollback, so an exception partway leaves the earlier fields updated and the
            // later ones unchanged.
            if (responseStatus.isSuccess())
            {
                /* 账户数据解析 */
                // 账户状态
                GlobalState.configManager
                        .setAccountState(StringUtils.getJsonString(response,
                                "ACCSTT"));
                // 产品代码
                GlobalState.configManager
                        .setProductCode(StringUtils.getJsonString(response,
                                "PRDCODE"));
                
                // 产品名称
                GlobalState.configManager
                        .setProductName(StringUtils.getJsonString(response,
                                "PRDNAME"));
                
                // 基金公司
                GlobalState.configManager
                        .setFundCompany(StringUtils.getJsonString(response,
                                "FUNDSTNM"));
                
                // 开户日期
                GlobalState.configManager
                        .setOpenDate(StringUtils.getJsonString(response,
                                "OPENDATE"));
                
                // 当前持例金额
                GlobalState.configManager
                        .setProAmount(StringUtils.getJsonString(response,
                                "PROAMT"));
                
                // 可用基础份额余额
                GlobalState.configManager
                        .setBaseBalance(StringUtils.getJsonString(response,
                                "BASEBALAN"));
                // 基础份额冻结数量
                GlobalState
                        .configManager
                        .setBaseFrozenAmount(
                                StringUtils.getJsonString(response, "BASEFRAMT"));
                // 七日年化
                GlobalState.configManager
                        .setQtn(StringUtils.getJsonString(response, "QTN"));
                
                // PASSVOL and FRVOL are stored as is, with no label or conversion.
                GlobalState.configManager
                        .setPassVol(StringUtils.getJsonString(response,
                                "PASSVOL"));
                GlobalState.configManager
                        .setFrVol(StringUtils.getJsonString(response, "FRVOL"));
                
                // 我的总资产
                GlobalState.configManager
                        .setTotalBalance(StringUtils.getJsonString(response,
                                "TOTALBALAN"));
                
                // 应计收益
                GlobalState.configManager
                        .setTotalIncome(StringUtils.getJsonString(response,
                                "TOTALINC"));
                
                // 近一周折合年化
                GlobalState
                        .configManager
                        .setWeekEquivalentIncome(
                                StringUtils.getJsonString(response, "WEEKEQINR"));
                
                // 每万份算收益
                GlobalState.configManager
                        .setMillionIncome(StringUtils.getJsonString(response,
                                "MILINCOME"));
                
                // 收益日期
                GlobalState.configManager
                        .setDataDate(StringUtils.getJsonString(response,
                                "DATADATE"));
                
                /* 账户限额解析 */
                
                /* 最大持卡例金额 */
                GlobalState.configManager
                        .setRedeemVolLimit(StringUtils.getJsonString(response,
                                "REDVOLLMT"));
                /* 已用金额 */
                GlobalState.configManager
                        .setUsedVol(StringUtils.getJsonString(response,
                                "USEDVOL"));
                
                /* 存留金额 */
                GlobalState.configManager
                        .setBalanceLimit(StringUtils.getJsonString(response,
                                "BALAMTLMT"));
                /* 购买开关 */
                GlobalState.configManager
                        .setPurchaseFlag(StringUtils.getJsonString(response,
                                "PURFLAG"));
                
                /* 最大协议购买限额 */
                GlobalState.configManager
                        .setPurchaseAmountLimit(StringUtils.getJsonString(
                                response, "PURAMTLMT"));
                
                // Message 3 goes out only after every field has been stored, so the handler reads
                // a complete set from configManager.
                activity.handler.sendEmptyMessage(3);
                return;
            }
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
        
        // Failure code 4 covers both a non-success status and any exception during the request or
        // the copying.
        activity.onRequestFailed(4, responseStatus);
    }
}

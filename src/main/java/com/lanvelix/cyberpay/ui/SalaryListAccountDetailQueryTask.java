/*
 * Runnable that requests the salary treasure account detail for the logged-in customer after login
 * and stores it in the shared GlobalState.salaryTreasureAccount. The request carries only the
 * encoded customer number. The response supplies status, product, balance, income and limit
 * fields, which are copied as strings with no parsing or checks. Completion is signalled to the
 * list screen: message 3 to its handler on success, or onRequestFailed with code 4 for a failure
 * status or any exception.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

/**
 * Background job that copies the account detail response, field by field and as raw strings, into
 * GlobalState.salaryTreasureAccount.
 */
final class SalaryListAccountDetailQueryTask implements Runnable
{
    /**
     * The list screen that owns the handler receiving message 3 and the onRequestFailed callback
     * for code 4.
     */
    final SalaryTreasureListActivity activity;
    
    SalaryListAccountDetailQueryTask(SalaryTreasureListActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        // Starts as a fresh status, so an exception thrown before parsing still passes a non-null
        // status to onRequestFailed.
        ResponseStatus responseStatus = new ResponseStatus();
        try
        {
            // Unlike the account-info query, this passes the customer number through
            // StringUtils.encode. A null loginUser throws inside the try and becomes failure code
            // 4.
            JSONObject header = new JSONObject();
            // 填入客户号
            header.put("CSTNO", StringUtils.encode(GlobalState
                    .loginUser.getCstNo()));
            
            LogUtils.logTagged("查询薪金煲账户详情请求头:", header.toString());
            // The request header and the full response are both logged, so every value copied
            // below also appears in the log.
            JSONObject response = ServerRequests.requestAfterLogin(header,
                    "PECPFACQ");
            LogUtils.logTagged("查询薪金煲账户详情响应:", response.toString());
            // parseSuccessResponse decides success. The fields below are all read from the top
            // level of this same response object, not from a nested list.
            responseStatus = ServerRequests.parseSuccessResponse(response);
            // salaryTreasureAccount is touched only on a success status. Fields are written one at a time
            // with no rollback, so an exception partway leaves the earlier fields updated and the
            // later ones unchanged.
            if (responseStatus.isSuccess())
            {
                /* 账户数据解析 */
                // 账户状态
                GlobalState.salaryTreasureAccount
                        .setAccountState(StringUtils.getJsonString(response,
                                "ACCSTT"));
                // 产品代码
                GlobalState.salaryTreasureAccount
                        .setProductCode(StringUtils.getJsonString(response,
                                "PRDCODE"));
                
                // 产品名称
                GlobalState.salaryTreasureAccount
                        .setProductName(StringUtils.getJsonString(response,
                                "PRDNAME"));
                
                // 基金公司
                GlobalState.salaryTreasureAccount
                        .setFundCompany(StringUtils.getJsonString(response,
                                "FUNDSTNM"));
                
                // 开户日期
                GlobalState.salaryTreasureAccount
                        .setOpenDate(StringUtils.getJsonString(response,
                                "OPENDATE"));
                
                // 当前持例金额
                GlobalState.salaryTreasureAccount
                        .setProAmount(StringUtils.getJsonString(response,
                                "PROAMT"));
                
                // 可用基础份额余额
                GlobalState.salaryTreasureAccount
                        .setBaseBalance(StringUtils.getJsonString(response,
                                "BASEBALAN"));
                // 基础份额冻结数量
                GlobalState
                        .salaryTreasureAccount
                        .setBaseFrozenAmount(
                                StringUtils.getJsonString(response, "BASEFRAMT"));
                // 七日年化
                GlobalState.salaryTreasureAccount
                        .setQtn(StringUtils.getJsonString(response, "QTN"));
                
                // PASSVOL and FRVOL are stored without conversion like the rest, so a missing key
                // yields whatever getJsonString returns for it.
                GlobalState.salaryTreasureAccount
                        .setPassVol(StringUtils.getJsonString(response,
                                "PASSVOL"));
                GlobalState.salaryTreasureAccount
                        .setFrVol(StringUtils.getJsonString(response, "FRVOL"));
                
                // 我的总资产
                GlobalState.salaryTreasureAccount
                        .setTotalBalance(StringUtils.getJsonString(response,
                                "TOTALBALAN"));
                
                // 应计收益
                GlobalState.salaryTreasureAccount
                        .setTotalIncome(StringUtils.getJsonString(response,
                                "TOTALINC"));
                
                // 近一周折合年化
                GlobalState
                        .salaryTreasureAccount
                        .setWeekEquivalentIncome(
                                StringUtils.getJsonString(response, "WEEKEQINR"));
                
                // 每万份算收益
                GlobalState.salaryTreasureAccount
                        .setMillionIncome(StringUtils.getJsonString(response,
                                "MILINCOME"));
                
                // 收益日期
                GlobalState.salaryTreasureAccount
                        .setDataDate(StringUtils.getJsonString(response,
                                "DATADATE"));
                
                /* 账户限额解析 */
                
                /* 最大持卡例金额 */
                GlobalState.salaryTreasureAccount
                        .setRedeemVolLimit(StringUtils.getJsonString(response,
                                "REDVOLLMT"));
                /* 已用金额 */
                GlobalState.salaryTreasureAccount
                        .setUsedVol(StringUtils.getJsonString(response,
                                "USEDVOL"));
                
                /* 存留金额 */
                GlobalState.salaryTreasureAccount
                        .setBalanceLimit(StringUtils.getJsonString(response,
                                "BALAMTLMT"));
                /* 购买开关 */
                GlobalState.salaryTreasureAccount
                        .setPurchaseFlag(StringUtils.getJsonString(response,
                                "PURFLAG"));
                
                /* 最大协议购买限额 */
                GlobalState.salaryTreasureAccount
                        .setPurchaseAmountLimit(StringUtils.getJsonString(
                                response, "PURAMTLMT"));
                
                // Message 3 goes out only after every field has been stored, so the handler reads
                // a complete set from salaryTreasureAccount.
                activity.handler.sendEmptyMessage(3);
                // Returning here skips the shared failure call below, so each run ends in exactly
                // one of message 3 or onRequestFailed(4, ...).
                return;
            }
        }
        catch (Exception e)
        {
            // Any exception, including one partway through the copying, is only logged and falls
            // through to the failure report. It carries the success status if parsing had already
            // completed.
            LogUtils.logException(e);
        }
        
        // Reached on a non-success status or after an exception. The status passed is the parsed
        // one when parsing finished, otherwise the fresh default.
        activity.onRequestFailed(4, responseStatus);
    }
}

/*
 * Runnable that queries the server for the logged-in driver's QR details, using transaction code
 * PECPRINF, and reports to MyCyberActivity's handler. It first sends empty message 900. On a
 * successful reply it packs the response fields into a PayParams and sends it as message 78971. A
 * failed reply or any exception ends in sendResponseMessage with 78982.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Message;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PayParams;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

/**
 *二维码查询
 */
final class QueryDriverQrInfoTask implements Runnable{

    final MyCyberActivity activity;

    QueryDriverQrInfoTask(MyCyberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.handler.sendEmptyMessage(900);
        // rs starts as a fresh ResponseStatus, so 78982 still carries a status when an exception
        // is thrown before the reply is parsed.
        ResponseStatus rs = new ResponseStatus();
        try {
            JSONObject payRequest = new JSONObject();
            payRequest.put("DRIVERNO", GlobalState.loginUser.getDriverNo());
            LogUtils.logMessage("    出租车二维码查询请求数据     " + payRequest);
            JSONObject payResponse = ServerRequests.requestAfterLogin(payRequest, "PECPRINF");
            rs = ServerRequests.parseSuccessResponse(payResponse);
            if (rs.isSuccess()) {
                // The reply fields go into PayParams slots whose names differ from the fields,
                // such as MERID into reqCode and STT into remark. The 78971 handler must read them
                // back by this same mapping.
                PayParams transferSegments = new PayParams();
                transferSegments.setReqCode(StringUtils.getJsonString(payResponse, "MERID"));
                transferSegments.setRespDate(StringUtils.getJsonString(payResponse, "MERSHORTNM"));
                transferSegments.setBankNo(StringUtils.getJsonString(payResponse, "DRIVERNAME"));
                transferSegments.setPayAmount(StringUtils.getJsonString(payResponse, "LICENSENO"));
                transferSegments.setPayType(StringUtils.getJsonString(payResponse, "PLATENO"));
                transferSegments.setTxnId(StringUtils.getJsonString(payResponse, "RCVACCNO"));
                transferSegments.setRemark(StringUtils.getJsonString(payResponse, "STT"));
                Message m = activity.handler.obtainMessage();
                m.obj = transferSegments;
                m.what = 78971;
                activity.handler.sendMessage(m);
                return;
            }
        } catch (Exception e) {
            LogUtils.logMessage("    出租车二维码查询     " + e);
        }
        activity.sendResponseMessage(78982, rs);
    }
}

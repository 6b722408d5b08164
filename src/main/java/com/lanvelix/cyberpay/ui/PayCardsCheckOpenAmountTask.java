/*
 * Sends the small-amount opening request "PECPOCPF" for PayCardsCheckActivity, with the body
 * filled by fillOpenRequest, and logs both request and response. A successful reply sends handler
 * message 101. A failure reply or any exception posts 102 with the ResponseStatus.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import org.json.JSONObject;

/**
 * @name 开通小额异步任务
 */
final class PayCardsCheckOpenAmountTask implements Runnable {
    final PayCardsCheckActivity activity;

    PayCardsCheckOpenAmountTask(PayCardsCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ResponseStatus responseStatus = new ResponseStatus();
        try {
            JSONObject mobileJson = new JSONObject();
            PayCardsCheckActivity.fillOpenRequest(activity, mobileJson);

            LogUtils.logTagged("开通小额请求头：", mobileJson.toString() + "");
            JSONObject respJson = ServerRequests.requestAfterLogin(mobileJson, "PECPOCPF");
            LogUtils.logTagged("开通小额响应结果 ", respJson.toString());
            responseStatus = ServerRequests.parseSuccessResponse(respJson);
            if (responseStatus.isSuccess()) {
                activity.handler.sendEmptyMessage(101);
                // This return keeps a success from also reaching the failure post below.
                return;
            }
        } catch (Exception e) {
            // 出错时按失败结果处理
        }
        // An exception thrown before parseSuccessResponse leaves the default ResponseStatus to be
        // posted here.
        activity.postResult(102, responseStatus);
    }

}

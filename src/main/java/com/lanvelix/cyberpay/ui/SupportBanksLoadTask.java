/*
 * Fetches the banks that can be used and rebuilds GlobalState.supportBanks from the response. The
 * activity's isCtoc flag picks the service code and decides whether each bank's BANKTYPE is kept.
 * Results reach the activity only through its handler or notifyResult, and pendingResult holds the
 * status passed to the latter.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.BankCardInfo;
import com.lanvelix.cyberpay.model.ResponseStatus;

/**
 * Loads the supported bank list into GlobalState.supportBanks and sends 100 on success, otherwise
 * 101.
 */
final class SupportBanksLoadTask implements Runnable {
    final PaySupportBanksActivity activity;

    SupportBanksLoadTask(PaySupportBanksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // The status is reset inside the try, so the catch block can tell whether parsing had
            // already succeeded before the failure.
            activity.pendingResult = new ResponseStatus();
            JSONObject requestParams = new JSONObject();
            requestParams.put("CSTNO", GlobalState.loginUser.getCustomerId());
            requestParams.put("PAYCHANNEL", "08");
            LogUtils.logTagged("获取支持银行列表请求头:", new StringBuilder(String.valueOf(requestParams)).toString());
            JSONObject jsonResponse;
            // isCtoc selects service PECPPBQU and otherwise PECPQRBK; the request body is the same
            // for both.
            if (activity.isCtoc) {
                jsonResponse = ServerRequests.requestAfterLogin(requestParams, "PECPPBQU");
            } else {
                jsonResponse = ServerRequests.requestAfterLogin(requestParams, "PECPQRBK");
            }
            LogUtils.logTagged("获取支持银行列表:", new StringBuilder(String.valueOf(jsonResponse)).toString());
            activity.pendingResult = ServerRequests.parseSuccessResponse(jsonResponse);
            if (activity.pendingResult.isSuccess()) {
                // A missing resultList throws here, and because the status is already a success,
                // the catch then clears the old list.
                JSONArray resultArray = jsonResponse.getJSONArray("resultList");
                // The list is replaced, not appended to. If supportBanks is null, the add below
                // throws and the result is 101.
                if (GlobalState.supportBanks != null) {
                    GlobalState.supportBanks.clear();
                }
                int itemIndex = 0;
                while (itemIndex < resultArray.length()) {
                    JSONObject item = resultArray.getJSONObject(itemIndex);
                    BankCardInfo card = new BankCardInfo();
                    card.setBankCardName(StringUtils.getJsonString(item, "BANKNAME"));
                    card.setBankCardNo(StringUtils.getJsonString(item, "BANKNO"));
                    if (activity.isCtoc) {
                        card.setBankCardBank(StringUtils.getJsonString(item, "BANKTYPE"));
                    }
                    // The BANKIMGNAME value is stored through setBankCardType.
                    card.setBankCardType(StringUtils.getJsonString(item, "BANKIMGNAME"));
                    GlobalState.supportBanks.add(card);
                    itemIndex++;
                }
                activity.handler.sendEmptyMessage(100);
                return;
            }
        } catch (Exception e) {
            LogUtils.logTagged("获取支持银行列表异常:", String.valueOf(e));
            // A success status here means the exception hit while the list was being built, so the
            // partial list is dropped: a failure on the third row removes the two banks already
            // added.
            if (activity.pendingResult != null && activity.pendingResult.isSuccess()
                    && GlobalState.supportBanks != null) {
                GlobalState.supportBanks.clear();
            }
            activity.pendingResult = new ResponseStatus();
        }
        // After an exception, pendingResult is reset to a fresh status; otherwise it is the parsed one.
        activity.notifyResult(101, activity.pendingResult);
    }
}

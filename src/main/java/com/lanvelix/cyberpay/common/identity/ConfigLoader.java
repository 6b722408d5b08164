/*
 * Loads system parameters from the server and stores them in the PaymentState singleton.
 * requestConfig queues a ConfigRequestTask, which writes its outcome into this loader's result
 * field and, on success, calls saveConfig with the risk level it was given. saveConfig copies
 * fifteen top-level response strings into PaymentState, one key per setter, and turns the optional
 * resultList and defaultList arrays into AmountInfo lists through parseLimits. Failures inside
 * saveConfig and parseLimits are logged and swallowed rather than thrown.
 */
package com.lanvelix.cyberpay.common.identity;

import android.os.Handler;

import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.AmountInfo;
import com.lanvelix.cyberpay.model.PaymentState;
import com.lanvelix.cyberpay.model.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigLoader {
    /**
     * Holds the outcome of the latest request. ConfigRequestTask writes it from its background
     * thread and replaces it with a fresh ResponseStatus at the start of each run.
     */
    ResponseStatus result;

    /**
     * Builds one AmountInfo per array element, with prefix in every item and five item fields in
     * the other setters. If an element fails, the items parsed before it are still returned: a
     * three-element array that fails at index 2 gives a list of two. A null array throws at
     * length(), so it gives an empty list.
     */
    private static List<AmountInfo> parseLimits(JSONArray array, String prefix) {
        List<AmountInfo> limits = new ArrayList<AmountInfo>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AmountInfo info = new AmountInfo();
                info.setFeeAmount(prefix);
                info.setTotalAmount(StringUtils.getString(item, "CARDTYPE"));
                info.setDiscountAmount(StringUtils.getString(item, "AUTHTYPE"));
                info.setPayableAmount(StringUtils.getString(item, "SINGLELMTAMT"));
                info.setPaidAmount(StringUtils.getString(item, "DAYLMTAMT"));
                info.setBalanceAmount(StringUtils.getString(item, "ISOVERRIDE"));
                limits.add(info);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return limits;
    }

    /**
     * Writes straight into the shared PaymentState. A throw at any step stops the remaining steps,
     * but setters already called keep their new values.
     */
    public static void saveConfig(JSONObject response, String prefix) {
        try {
            PaymentState.getInstance().setPayerId(StringUtils.getString(response, "TEXISINGLELMTAMT"));
            PaymentState.getInstance().setTotalFee(StringUtils.getString(response, "C2CSINGLELMTAMT"));
            PaymentState.getInstance().setDiscountFee(StringUtils.getString(response, "PWDFREESINLMT"));
            PaymentState.getInstance().setPayableFee(StringUtils.getString(response, "TEXIDAYLMTAMT"));
            PaymentState.getInstance().setPaidFee(StringUtils.getString(response, "C2CDAYLMTAMT"));
            PaymentState.getInstance().setBalanceFee(StringUtils.getString(response, "PWDFREEDAYLMT"));
            PaymentState.getInstance().setRefundFee(StringUtils.getString(response, "DYPWDLEN"));
            PaymentState.getInstance().setCouponFee(StringUtils.getString(response, "DYPWDVALITIME"));
            PaymentState.getInstance().setPointFee(StringUtils.getString(response, "TAXIRISKLEVEL"));
            PaymentState.getInstance().setStateMessageValue(StringUtils.getString(response, "APPLOADINGICOURL"));
            PaymentState.getInstance().setStateCodeValue(StringUtils.getString(response, "APPRECOMDICOURL"));
            PaymentState.getInstance().setStateCode(StringUtils.getString(response, "CHKCODEINDEX"));
            PaymentState.getInstance().setStateTag(StringUtils.getString(response, "UPSYSID"));
            PaymentState.getInstance().setStateMessage(StringUtils.getString(response, "ANDROIDDOWNLOADURL"));
            PaymentState.getInstance().setStateTime(StringUtils.getString(response, "IOSDOWNLOADURL"));

            if (response.has("resultList")) {
                JSONArray resultList = response.getJSONArray("resultList");
                // An absent or empty array leaves the earlier list in PaymentState as it was, so
                // the size logged below is the size of that earlier list.
                if (resultList != null && resultList.length() > 0) {
                    PaymentState.getInstance().setItemList(parseLimits(resultList, prefix));
                }
                LogUtils.logTagged("ResultList", "" + PaymentState.getInstance().getItemList().size());
            }
            if (response.has("defaultList")) {
                JSONArray defaultList = response.getJSONArray("defaultList");
                if (defaultList != null && defaultList.length() > 0) {
                    PaymentState.getInstance().setHistoryList(parseLimits(defaultList, prefix));
                }
                LogUtils.logTagged("defaultList", "" + PaymentState.getInstance().getHistoryList().size());
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Only the hand-off is synchronized. The task itself runs later on a BackgroundTasks thread
     * and reports its result through handler.
     */
    public final synchronized void requestConfig(Handler handler, String prefix) {
        BackgroundTasks.execute(new ConfigRequestTask(this, prefix, handler));
    }
}

package com.lanvelix.cyberpay.ui;

import android.os.Message;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.MerchantInfo;
import com.lanvelix.cyberpay.model.OptionList;
import com.lanvelix.cyberpay.model.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the city list into allCities, hotCityList and the letter groups in cityList. It posts 100
 * on success, or sends 101 with the last parsed status.
 */
final class CityListLoadTask implements Runnable {
    final SelectCityActivity activity;

    CityListLoadTask(SelectCityActivity paramActivity) {
        this.activity = paramActivity;
    }

    @Override
    public final void run() {
        int i = 0;
        ResponseStatus localResponseStatus = new ResponseStatus();
        try {
            // A null response skips parsing and sends 101 with the blank status created above.
            JSONObject localJSONObject = SelectCityActivity.requestCityList();
            if (localJSONObject != null) {
                localResponseStatus = ServerRequests.parseSuccessResponse(localJSONObject);
                if (localResponseStatus.isSuccess()) {
                    if (localJSONObject.has("resultList")) {
                        // Only allCities is cleared before the loop; hotCityList and cityList are
                        // added to as they stand.
                        if (this.activity.allCities != null)
                            this.activity.allCities.clear();
                        JSONArray localJSONArray = localJSONObject.getJSONArray("resultList");
                        for (; i < localJSONArray.length(); i++) {
                            JSONObject localObject1 = localJSONArray.getJSONObject(i);
                            String str1 = StringUtils.getString(localObject1, "FSTCHAR");
                            // The group key is the first character of FSTCHAR, upper-cased, so
                            // "beijing" gives "B". An empty FSTCHAR makes substring throw, and the
                            // whole load ends in 101.
                            String str2 = str1.substring(0, 1).toUpperCase();
                            // MerchantInfo is reused as a city record. merchantNo holds CITYNAME,
                            // merchantName PROVINCENAME, secretKey FSTCHAR, ownerName FULLNMCHAR,
                            // terminalNo ISHOT and batchNo IDXNO.
                            MerchantInfo localMerchantInfo1 = new MerchantInfo();
                            String str3 = StringUtils.getString(localObject1, "CITYID");
                            localMerchantInfo1.setAppId(str3);
                            localMerchantInfo1.setMerchantNo(StringUtils.getString(localObject1, "CITYNAME"));
                            localMerchantInfo1.setMerchantName(StringUtils.getString(localObject1, "PROVINCENAME"));
                            localMerchantInfo1.setSecretKey(str1);
                            String str4 = StringUtils.getString(localObject1, "FULLNMCHAR");
                            localMerchantInfo1.setOwnerName(str4);
                            String str5 = StringUtils.getString(localObject1, "ISHOT");
                            localMerchantInfo1.setTerminalNo(str5);
                            String str6 = StringUtils.getString(localObject1, "IDXNO");
                            localMerchantInfo1.setBatchNo(str6);
                            this.activity.allCities.add(localMerchantInfo1);
                            // ISHOT "1" also puts the city in hotCityList.
                            if (str5.equals("1"))
                                this.activity.hotCityList.add(localMerchantInfo1);
                            OptionList localOptionList = new OptionList();
                            List localList = new ArrayList();
                            // cities are grouped by the upper-case first letter
                            int j = SelectCityActivity.findGroupIndex(str2, this.activity.cityList);
                            // -1 means no group exists for this letter yet, so a new one is
                            // appended in response order with this city as its first entry.
                            if (j == -1) {
                                localOptionList.setTitle(str2);
                                localList.add(localMerchantInfo1);
                                localOptionList.setEntries(localList);
                                this.activity.cityList.add(localOptionList);
                            } else {
                                ((OptionList) this.activity.cityList.get(j)).getEntries().add(localMerchantInfo1);
                            }
                        }
                    }
                    // A successful response without resultList still posts 100.
                    Message localMessage = this.activity.handler.obtainMessage();
                    localMessage.what = 100;
                    this.activity.handler.sendMessage(localMessage);
                    return;
                }
            }
        } catch (Exception localException) {
            // Any exception is only logged, then falls through to 101.
            LogUtils.logMessage("         异常处理     " + localException);
        }
        this.activity.postStatus(101, localResponseStatus);
    }
}

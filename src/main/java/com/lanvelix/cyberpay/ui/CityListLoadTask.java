/*
 * Loads the city list on a worker thread and fills three collections on SelectCityActivity:
 * allCities with every city, hotCityList with the hot ones, and cityList with OptionList groups
 * keyed by first letter. Each JSON entry becomes a MerchantInfo holding city id, name, province,
 * initials, full spelling, hot flag and index. Success sends message 100 through the activity's
 * handler. A null response, a failed status or any exception ends in postStatus with 101.
 */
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

final class CityListLoadTask implements Runnable {
    final SelectCityActivity activity;

    CityListLoadTask(SelectCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int i = 0;
        ResponseStatus status = new ResponseStatus();
        try {
            JSONObject response = SelectCityActivity.requestCityList();
            if (response != null) {
                status = ServerRequests.parseSuccessResponse(response);
                if (status.isSuccess()) {
                    if (response.has("resultList")) {
                        // Clearing allCities first means a repeated load replaces its contents
                        // rather than appending to them.
                        if (this.activity.allCities != null)
                            this.activity.allCities.clear();
                        JSONArray resultList = response.getJSONArray("resultList");
                        for (; i < resultList.length(); i++) {
                            JSONObject city = resultList.getJSONObject(i);
                            String firstChars = StringUtils.getString(city, "FSTCHAR");
                            // The group letter is the first character of FSTCHAR in upper case, so
                            // "bj" goes under "B". An empty FSTCHAR makes substring throw, and the
                            // catch turns that into the 101 path.
                            String groupLetter = firstChars.substring(0, 1).toUpperCase();
                            MerchantInfo cityInfo = new MerchantInfo();
                            cityInfo.setAppId(StringUtils.getString(city, "CITYID"));
                            cityInfo.setMerchantNo(StringUtils.getString(city, "CITYNAME"));
                            cityInfo.setMerchantName(StringUtils.getString(city, "PROVINCENAME"));
                            cityInfo.setSecretKey(firstChars);
                            cityInfo.setOwnerName(StringUtils.getString(city, "FULLNMCHAR"));
                            // The ISHOT value is stored on the entry through setTerminalNo and
                            // also decides hot-list membership; only the exact string "1" adds the
                            // city.
                            String isHot = StringUtils.getString(city, "ISHOT");
                            cityInfo.setTerminalNo(isHot);
                            cityInfo.setBatchNo(StringUtils.getString(city, "IDXNO"));
                            this.activity.allCities.add(cityInfo);
                            if (isHot.equals("1"))
                                this.activity.hotCityList.add(cityInfo);
                            OptionList letterGroup = new OptionList();
                            List groupEntries = new ArrayList();
                            // cities are grouped by the upper-case first letter
                            int groupIndex = SelectCityActivity.findGroupIndex(groupLetter, this.activity.cityList);
                            // A result of -1 means no group has this letter yet, so a new
                            // OptionList titled with the letter is created holding this city;
                            // otherwise the city is appended to the existing group's entries. The
                            // letterGroup and groupEntries built above are used only on the -1
                            // branch.
                            if (groupIndex == -1) {
                                letterGroup.setTitle(groupLetter);
                                groupEntries.add(cityInfo);
                                letterGroup.setEntries(groupEntries);
                                this.activity.cityList.add(letterGroup);
                            } else {
                                ((OptionList) this.activity.cityList.get(groupIndex)).getEntries().add(cityInfo);
                            }
                        }
                    }
                    Message message = this.activity.handler.obtainMessage();
                    message.what = 100;
                    this.activity.handler.sendMessage(message);
                    return;
                }
            }
        } catch (Exception e) {
            LogUtils.logMessage("         异常处理     " + e);
        }
        this.activity.postStatus(101, status);
    }
}

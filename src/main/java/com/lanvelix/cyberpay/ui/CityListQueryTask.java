/*
 * Runnable that looks up cities matching a name for Safe_IdentitySelectCityActivity. run sends the
 * name under CTFORGARNM as a PECPCFOG request. On a success status it replaces the activity's
 * cities list with one Credential per resultList entry and then sends 2000 to the activity's
 * handler. Any other outcome goes to postResult(4004, status).
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.Credential;
import com.lanvelix.cyberpay.model.ResponseStatus;
import org.json.JSONArray;
import org.json.JSONObject;

final class CityListQueryTask implements Runnable {
    final Safe_IdentitySelectCityActivity activity;
    private final String cityName;

    CityListQueryTask(Safe_IdentitySelectCityActivity safe_identityselectcityactivity, String s) {
        activity = safe_identityselectcityactivity;
        cityName = s;
    }

    @Override
    public final void run() {
        ResponseStatus responsestatus = new ResponseStatus();
        try {
            JSONObject jsonobject1 = new JSONObject();
            jsonobject1.put("CTFORGARNM", cityName);
            LogUtils.logTagged("city_request:", (new StringBuilder()).append(jsonobject1.toString()).toString());
            JSONObject jsonobject = ServerRequests.requestAfterLogin(jsonobject1, "PECPCFOG");
            LogUtils.logTagged("city_response:", (new StringBuilder()).append(jsonobject.toString()).toString());
            responsestatus = ServerRequests.parseSuccessResponse(jsonobject);
            if(responsestatus.isSuccess()){
                // On success the list is cleared even when resultList is absent, which leaves it
                // empty. On failure the old entries stay.
                if(!activity.cities.isEmpty())
                    activity.cities.clear();
                if(jsonobject.has("resultList")) {
                    JSONArray jsonarray = jsonobject.getJSONArray("resultList");
                    for(int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject2 = jsonarray.optJSONObject(i);
                        // Credential is used as a code/name pair: username holds CTFORGARCD and
                        // password holds CTFORGARNM. CitySelectItemClickListener later returns
                        // this whole object as the chosen city.
                        Credential credential2 = new Credential();
                        credential2.setUsername(StringUtils.getJsonValue(jsonobject2, "CTFORGARCD"));
                        credential2.setPassword(StringUtils.getJsonValue(jsonobject2,"CTFORGARNM"));
                        activity.cities.add(credential2);
                    }

                }
                        activity.handler.sendEmptyMessage(2000);
                return;
            }
        } catch(Exception exception) {
            LogUtils.logException(exception);
        }
        // Reached on a non-success status or on any exception thrown while requesting or reading
        // the response.
        activity.postResult(4004, responsestatus);
    }
}

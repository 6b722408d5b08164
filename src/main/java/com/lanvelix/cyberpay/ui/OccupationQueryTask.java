/*
 * Runnable that loads the occupation list for Safe_IdentitySelectOccupationActivity. run sends a
 * PECPCRQY request. On a success status it replaces activity.occupations with one AuthToken per
 * resultList entry and then sends 2000 to the handler. Any other status or any exception goes to
 * postResult(4004, status).
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.AuthToken;
import com.lanvelix.cyberpay.model.ResponseStatus;
import org.json.JSONArray;
import org.json.JSONObject;

final class OccupationQueryTask implements Runnable {
    final Safe_IdentitySelectOccupationActivity activity;

    OccupationQueryTask(Safe_IdentitySelectOccupationActivity safe_identityselectoccupationactivity) {
        activity = safe_identityselectoccupationactivity;
    }
    @Override
    public final void run() {
        ResponseStatus responsestatus = new ResponseStatus();
        try {
            // No filter fields are sent; the request body stays an empty object.
            JSONObject jsonobject1 = new JSONObject();
            LogUtils.logTagged("Occupation_request:", (new StringBuilder()).append(jsonobject1.toString()).toString());
            JSONObject jsonobject = ServerRequests.requestAfterLogin(jsonobject1, "PECPCRQY");
            LogUtils.logTagged("Occupation_response:", (new StringBuilder()).append(jsonobject.toString()).toString());
            responsestatus = ServerRequests.parseSuccessResponse(jsonobject);
            if(responsestatus.isSuccess()){
                // On success the list is cleared even when resultList is absent, which leaves it
                // empty. Failures keep the previous entries.
                if(!activity.occupations.isEmpty())
                	activity.occupations.clear();
                if(jsonobject.has("resultList")) {
                    JSONArray jsonarray = jsonobject.getJSONArray("resultList");
                    for(int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject2 = jsonarray.optJSONObject(i);
                        // AuthToken serves as a code/name pair: token holds CAREERTYPE and
                        // tokenType holds CAREERNAME. OccupationItemClickListener hands the whole
                        // object back to the caller.
                        AuthToken credential2 = new AuthToken();
                        credential2.setToken(StringUtils.getJsonValue(jsonobject2, "CAREERTYPE"));
                        credential2.setTokenType(StringUtils.getJsonValue(jsonobject2,"CAREERNAME"));
                        activity.occupations.add(credential2);
                    }

                }
                activity.handler.sendEmptyMessage(2000);
                return;
            }
        } catch(Exception exception) {
            LogUtils.logException(exception);
        }
        activity.postResult(4004, responsestatus);
    }
}

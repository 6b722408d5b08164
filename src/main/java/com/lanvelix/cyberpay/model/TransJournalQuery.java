/*
 * Builds the JSON body of a transaction-journal query from the login user's customer number and
 * the date and journal-number range held here. The setters only store values, and toJson reads
 * them each time it runs, so set them before calling it.
 */
package com.lanvelix.cyberpay.model;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.RequestUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class TransJournalQuery
{
    private String startDate;
    private String endDate;
    private String startJnlNo;
    private String endJnlNo;

    public final JSONObject toJson()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            // The customer number is read from GlobalState.loginUser at the moment toJson runs,
            // not when the range is set.
            jsonObject.put("CSTNO", RequestUtils.safeString(GlobalState.loginUser.getCustomerNo()));
            // TRANTYPE, PAYRCVFLAG, STT, STARTNM and QUERYNM are the same fixed strings in every
            // request; only the customer number, dates and journal numbers vary.
            jsonObject.put("TRANTYPE", "44");
            jsonObject.put("PAYRCVFLAG", "1");
            jsonObject.put("STT", "02");
            jsonObject.put("STARTDATE", RequestUtils.safeString(startDate));
            jsonObject.put("ENDDATE", RequestUtils.safeString(endDate));
            jsonObject.put("STARTJNLNO", RequestUtils.safeString(startJnlNo));
            jsonObject.put("ENDJNLNO", RequestUtils.safeString(endJnlNo));
            jsonObject.put("STARTNM", "1");
            jsonObject.put("QUERYNM", "10");
        } catch (JSONException e)
        {
        }
        // If a put throws JSONException, the error is dropped and the object is returned with only
        // the keys added before the failure.
        return jsonObject;
    }

    public final void setStartDate(String startDate)
    {
        this.startDate = startDate;
    }

    public final void setEndDate(String endDate)
    {
        this.endDate = endDate;
    }

    public final void setEndJnlNo(String endJnlNo)
    {
        this.endJnlNo = endJnlNo;
    }
}

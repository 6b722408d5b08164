/*
 * Single shared holder for a pay-result listener, a customer-info listener and a JSON payload. All
 * three start null and are replaced through setters. toJsonString turns the held payload into
 * request text through RequestUtils.buildRequest.
 */
package com.lanvelix.cyberpay.model;

import com.lanvelix.cyberpay.common.util.RequestUtils;
import com.lanvelix.cyberpay.common.callback.CstInfoListener;
import com.lanvelix.cyberpay.common.callback.PayResultListener;

import org.json.JSONObject;

public final class ResponseHolder
{
    private PayResultListener responseData;
    private CstInfoListener requestInfo;
    private JSONObject jsonPayload;

    private ResponseHolder()
    {
        responseData = null;
        requestInfo = null;
        jsonPayload = null;
    }

    public static ResponseHolder getInstance()
    {
        return ResponseHolderHolder.instance;
    }

    public final void setRequestInfo(CstInfoListener requestInfo)
    {
        this.requestInfo = requestInfo;
    }

    public final void setResponseData(PayResultListener responseData)
    {
        this.responseData = responseData;
    }

    public final void setJsonPayload(JSONObject jsonPayload)
    {
        this.jsonPayload = jsonPayload;
    }

    public final PayResultListener getResponseData()
    {
        return responseData;
    }

    public final CstInfoListener getRequestInfo()
    {
        return requestInfo;
    }

    /**
     * Uses whatever setJsonPayload stored last; before any such call, the payload passed on is
     * null. The result of buildRequest is converted to text with toString.
     */
    public final String toJsonString()
    {
        return RequestUtils.buildRequest(jsonPayload).toString();
    }

    private static final class ResponseHolderHolder
    {
        private static ResponseHolder instance = new ResponseHolder();
    }
}

/*
 * Sends business requests through ServerApi and turns the replies into JSON or ResponseStatus
 * objects. Each request helper builds a servlet path carrying its service id and goes through
 * sendRequest, which decodes the response data package and parses it as JSON. The two parse
 * methods copy the RETCODE, RETMSG and RESPCODE fields, and the failure variant also copies FAILNO
 * and MAXFAILNO. fetchValidateBitmap puts its parameters in the query string rather than the JSON
 * body.
 */
package com.lanvelix.cyberpay.common.app;

import android.graphics.Bitmap;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.http.ServerApi;
import com.lanvelix.cbframework.session.ResponseEnvelope;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class ServerRequests {
	/**
	 * Returns the parsed JSON body, or null when no envelope comes back, the decoded text is
	 * empty, or any step throws; exceptions are logged, not rethrown.
	 */
	private static JSONObject sendRequest(final String servicePath, JSONObject jsonParam) {
		ResponseEnvelope responseEnvelope = null;
		
		try {
			// The three tagged log lines mark progress: the path before sending, whether an
			// envelope came back, and reaching the end without a usable body.
			LogUtils.logTagged("resPackage000", "" + servicePath);
			responseEnvelope = ServerApi.sendBusiness(servicePath, jsonParam);
			LogUtils.logTagged("resPackage111", "" + (responseEnvelope == null));
			
			if (responseEnvelope != null) {
				String responseText = new String(responseEnvelope.getDataPackage().getBytes(), "UTF-8");
				
				if (!StringUtils.isEmpty(responseText)) {
					return new JSONObject(responseText);
				}
			}
			
			LogUtils.logTagged("resPackage222", "" + (responseEnvelope == null));
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		
		// Reached when the envelope is null, the text is empty, or an exception was caught and
		// logged.
		return null;
	}

	/**
	 * A null response still yields an empty ResponseStatus rather than null, so callers can read
	 * its fields without a null check.
	 */
	public static ResponseStatus parseSuccessResponse(JSONObject jsonResponse) {
		ResponseStatus respStatus = new ResponseStatus();
		
		LogUtils.logMessage("服务端响应信息=" + jsonResponse);
		if (jsonResponse != null) {
			respStatus.setResponseCode(StringUtils.getString(jsonResponse, "RETCODE"));
			respStatus.setResponseMsg(StringUtils.getString(jsonResponse, "RETMSG"));
			respStatus.setErrorCode(StringUtils.getString(jsonResponse, "RESPCODE"));
		}
		
		return respStatus;
	}
	
	/**
	 * Unlike the success variant, this logs only when the response is non-null and also records
	 * the failure count and its maximum as the extra fields.
	 */
	public static ResponseStatus parseFailResponse(JSONObject jsonResponse) {
		ResponseStatus respStatus = new ResponseStatus();
		
		if (jsonResponse != null) {
			LogUtils.logTagged("服务端响应信息=", jsonResponse.toString());
			respStatus.setResponseCode(StringUtils.getString(jsonResponse, "RETCODE"));
			respStatus.setResponseMsg(StringUtils.getString(jsonResponse, "RETMSG"));
			respStatus.setErrorCode(StringUtils.getString(jsonResponse, "RESPCODE"));
			respStatus.setExtra1(StringUtils.getString(jsonResponse, "FAILNO"));
			respStatus.setExtra2(StringUtils.getString(jsonResponse, "MAXFAILNO"));
		}
		
		return respStatus;
	}
	
	/**
	 * Each map entry is appended as "&key=value" with the value normalized, so {a=1} with service
	 * id X requests "cbframework.do?act=X&a=1". Entries follow the map's key iteration order, and
	 * values must be Strings or the cast throws ClassCastException.
	 */
	public static Bitmap fetchValidateBitmap(final Map params, final String serviceId) {
		StringBuilder originalImagePath = new StringBuilder("");
		JSONObject jsonParam = new JSONObject();
		
		if (params != null && params.size() > 0) {
			Set keys = params.keySet();
			
			for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
				Object key = iterator.next();
				String value = StringUtils.normalize((String)params.get(key));
				originalImagePath.append("&" + key + "=").append(value);
				 
			}
		}
		LogUtils.logMessage("getValidate="+originalImagePath.toString());
		Bitmap bitmap = null;
		String servicePath = "cbframework.do?act=" + serviceId + originalImagePath.toString();
		
		// The JSON body sent with the bitmap request is always empty; all parameters travel in the
		// path.
		bitmap = ServerApi.loadBitmap(servicePath, jsonParam);
		
		if (bitmap == null) {
			bitmap = null;
		}
		
		return bitmap;
	}
	
	public static boolean isStatusReady() {
		return CbFramework.getConnectionCode() == 6;
	}

	public static JSONObject postAction(final JSONObject params, final String strAction) {
		return sendRequest("cbframework.do?act=" + strAction, params);
	}

	/**
	 * A LABLENO field of "0002" routes the request to the password-reset endpoint. Every other
	 * request, including one with no LABLENO, goes to the before-login endpoint.
	 */
	public static JSONObject requestBeforeLogin(final JSONObject params, final String serviceId) {
		if ("0002".equals(StringUtils.getString(params, "LABLENO"))) {
			return requestForgetPwdReset(params, serviceId);
		} else {
			return sendRequest("commBfLgRequest.do?serviceId=" + serviceId, params);
		}
	}
	
	public static JSONObject requestAfterLogin(final JSONObject params, final String serviceId) {
		return sendRequest("commAfLgRequest.do?serviceId=" + serviceId, params);
	}

	public static JSONObject requestOtherBankCardPay(final JSONObject params, final String serviceId) {
		return sendRequest("nonCiticCardPay.do?serviceId=" + serviceId, params);
	}
	
	public static JSONObject requestCtc(final JSONObject params, final String serviceId) {
		return sendRequest("citicCTC.do?serviceId=" + serviceId, params);
	}

	public static JSONObject requestForgetPwdReset(final JSONObject params, final String serviceId) {
		return sendRequest("forgetPwdReset.do?serviceId=" + serviceId, params);
	}

	/** Same as parseSuccessResponse. */
	public static ResponseStatus parseStatus(JSONObject jsonResponse) {
		return parseSuccessResponse(jsonResponse);
	}
}

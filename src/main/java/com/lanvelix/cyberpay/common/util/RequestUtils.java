package com.lanvelix.cyberpay.common.util;

import org.json.JSONObject;

/**
 * Helpers for request values and for the result handed back to a calling H5 page.
 */
public final class RequestUtils {

	private RequestUtils() {
	}

	/**
	 * Returns "" for null, so a request never carries a null value.
	 */
	public static String safeString(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Returns the stored login payload ({RETCODE, RETDATA}), or the empty result when no login
	 * has stored one.
	 */
	public static JSONObject buildRequest(JSONObject payload) {
		return payload != null ? payload : StringUtils.createEmptyJson();
	}
}

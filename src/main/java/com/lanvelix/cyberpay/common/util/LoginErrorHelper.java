/*
 * Builds the login error text from a server response and tells whether a status carries one of the
 * two login-failure codes.
 */
package com.lanvelix.cyberpay.common.util;

import android.text.TextUtils;

import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

public final class LoginErrorHelper {
	/**
	 * When RETCODE is AAAAAAA and RESPCODE is UU02024 or UU02001, RETMSG is replaced by a message
	 * giving the remaining attempts as the limit minus today's failures. Missing counts default to
	 * 1 and 5, giving 4 remaining out of 5, and a non-numeric count makes parseInt throw.
	 */
	public static String getLoginErrorMessage(final JSONObject jsonResponse) {
		String strMessage = StringUtils.getString(jsonResponse, "RETMSG");

		if ("AAAAAAA".equals(StringUtils.getString(jsonResponse, "RETCODE"))
				&& !"AAAAAAA".equals(StringUtils.getString(jsonResponse, "RESPCODE")) && 
				("UU02024".equals(StringUtils.normalize(StringUtils.getString(jsonResponse, "RESPCODE"))) ||
						"UU02001".equals(StringUtils.normalize(StringUtils.getString(jsonResponse, "RESPCODE")))
					)) {
				Integer todayFailNum = 1;
				Integer limitFailNum = 5;
				
				if (!TextUtils.isEmpty(StringUtils.getString(jsonResponse, "TODAYFAILNUM"))) {
					todayFailNum = Integer.parseInt(StringUtils.getString(jsonResponse, "TODAYFAILNUM"));
				}
				if (!TextUtils.isEmpty(StringUtils.getString(jsonResponse, "LIMITFAILNUM"))) {
					limitFailNum = Integer.parseInt(StringUtils.getString(jsonResponse, "LIMITFAILNUM"));
				}
				
				strMessage = String.format("登录名或密码不正确，您还可以尝试%s次，密码连续输错%s次您的用户号将被冻结", limitFailNum - todayFailNum + "", limitFailNum + "");
		}
		
		return strMessage;
	}
	
	/**
	 * Reads only the error code field and matches the same two codes that the message builder
	 * rewrites.
	 */
	public static boolean isLoginFailure(final ResponseStatus respStatus) {
		return "UU02024".equals(respStatus.getErrorCode()) ||
				"UU02001".equals(respStatus.getErrorCode());
	}
}

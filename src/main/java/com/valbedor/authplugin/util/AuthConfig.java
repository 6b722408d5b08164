package com.valbedor.authplugin.util;

import com.valbedor.authplugin.core.PayRequest;
import com.valbedor.authplugin.core.RequestExecutor;

/**
 * State of one plug-in run: the launch parameters from the caller's authXml, the device details,
 * the values the Init reply and its config file deliver, and the slot the pending request answers
 * into. reset clears it between runs.
 */
public final class AuthConfig {
	public static String version = "1.0";
	public static String pluginVersion = "1.0.0";

	// launch parameters (authXml) and the values the user enters
	public static String merchantSysId;
	public static String cardNo;
	public static String idType;
	public static String idNo;
	public static String idName;
	public static String phoneNo;
	public static String title;
	public static String sign;

	// device
	public static String terminalModel;
	public static String terminalOs;
	public static String terminalPhysicalNo;

	// Init reply
	public static String pluginSerialNo;
	public static String cardTypeSupport;
	public static String keyVersion;
	public static String pinKey;
	public static String configData;
	public static String configChecksum;
	public static String msgExt;

	// config file (applyConfig) and card check
	public static String authType;
	public static String bizType;
	public static String smsFlag;
	public static String smsSupportFlag;
	public static String dcType;
	public static String cardType;
	public static String sessionData;
	public static String bankId;
	public static String isMob;
	public static String isCvn2;
	public static String isExpire;
	public static String isSms;
	public static String payType;
	public static String merchantOrderId;

	// the request in flight and its reply
	public static RequestExecutor requestExecutor;
	public static PayRequest payRequest;
	public static String responseXml;

	static {
		reset();
	}

	public static void reset() {
		merchantSysId = "";
		cardNo = "";
		idType = "";
		idNo = "";
		idName = "";
		phoneNo = "";
		title = "";
		sign = "";
		terminalModel = "";
		terminalOs = "";
		terminalPhysicalNo = "";
		pluginSerialNo = "";
		cardTypeSupport = "";
		keyVersion = "";
		pinKey = "";
		configData = "";
		configChecksum = "";
		msgExt = "";
		authType = "";
		bizType = "";
		smsFlag = "";
		smsSupportFlag = "";
		dcType = "";
		cardType = "";
		sessionData = "";
		bankId = "";
		isMob = "";
		isCvn2 = "";
		isExpire = "";
		isSms = "";
		payType = "";
		merchantOrderId = "";
		requestExecutor = null;
		payRequest = null;
		responseXml = null;
	}
}

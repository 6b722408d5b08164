/*
 * Holds the single client session: a generated id, the host, service code and keys taken from the
 * handshake, and a numeric state. reset starts a new id and clears the keys. login sets state 1,
 * sends the handshake request, and then settles on state 4 or 2 depending on whether applyResponse
 * has stored an encryption key. advance and logout post session events, and advance may start a
 * SessionChecker, which later writes state 4 or 6.
 */
package com.lanvelix.cbframework.session;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cbframework.common.exception.CBInvalidParameterException;
import com.lanvelix.cbframework.common.util.AppUtil;
import com.lanvelix.cbframework.common.util.DeviceUtil;
import com.lanvelix.cbframework.common.util.JsonProviderHolder;
import com.lanvelix.cbframework.dispatch.MessageDispatcher;
import com.lanvelix.cbframework.http.NetResponse;
import com.lanvelix.cbframework.http.NetTask;
import com.lanvelix.cbframework.http.ServerApi;
import com.lanvelix.cbframework.log.Logger;

import java.util.Locale;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @ClassName: SessionManager
 * @Description: 会话管理者
 */
public enum SessionManager implements SessionInfo {

	INSTANCE;

	private String serviceCode;
	private String host;
	private String sessionId;
	private String decryptKey;
	private String encryptKey;
	private String uuidKey;
	private String needVa;
	private JsonSource jsonProvider;
	/**
	 * Volatile because SessionChecker writes it from its own thread, and login and reset change it
	 * without holding the class lock.
	 */
	volatile int state = 0;

	/**
	 * 应用欢迎报文响应
	 * @param lastCall
	 * @param handshakeResponse
	 * @throws CBInvalidParameterException
	 */
	public static synchronized void applyResponse(NetTask lastCall, NetResponse handshakeResponse) throws CBInvalidParameterException {
		int state = 3;
		if (lastCall == null || handshakeResponse == null) {
			throw new CBInvalidParameterException("MPCC001");
		}
		
		/*提取host和服务编码*/
		String str = handshakeResponse.getText();
		// The host is the text before the last colon. The service code is the eight characters
		// ending one before that colon: for "host12345678X:8080" the index is 13, which gives
		// service code "12345678". With fewer than nine characters before the colon, substring
		// throws.
		int index = str.lastIndexOf(":");
		if (index == -1) {
			index = str.length();
		}
		INSTANCE.host = str.substring(0, index);
		INSTANCE.serviceCode = str.substring(index - 9, index - 1);
		
		/*获取sessionState的Header字段值，并解析状态*/
		String sessionState = handshakeResponse.getHeaderValue("sessionState");
		// Only a header that is present changes the state: "1" gives 4, "100" gives 6, and any
		// other value, including one that fails to parse, leaves 3.
		if (sessionState != null) {
			try {
				switch (Integer.parseInt(sessionState)) {
				case 1:
					state = 4;
					break;
				case 100:
					state = 6;
					break;
				}
			} catch (Exception e) {
			}
			INSTANCE.state = state;
		}
		
		/*获取扩展头字段NEEDVA*/
		String needVa = handshakeResponse.getHeaderValue("NEEDVA");
		if (needVa != null) {
			INSTANCE.needVa = needVa;
		}
		
		/*以Service-Number头的值作为加解密密钥*/
		Header[] headerList = handshakeResponse.getHeaders();
		int length = headerList.length;
		for (int i = 0; i < length; i++) {
			Header h = headerList[i];
            String key = h.getName();
            String value = h.getValue();
            // The header name is matched case-sensitively, and the first Service-Number header
            // sets both keys; without such a header the keys keep their previous values.
            if (key.equals("Service-Number")) {
            	INSTANCE.encryptKey = value;
            	INSTANCE.decryptKey = value;
            	Logger.debug("当前数据加密密钥已更新");
            	Logger.debug("当前数据解密密钥已更新");
            	/*一旦找到值，就setkey立马break*/
            	break;
            }
		}
	}

	public static void reset() {
		// The id is 32 uppercase hex characters, which getShortSessionId slices; sessionId stays
		// null until reset runs.
		INSTANCE.sessionId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.CHINA);
		INSTANCE.encryptKey = null;
		INSTANCE.decryptKey = null;
		INSTANCE.serviceCode = null;
		INSTANCE.state = 0;
	}

	/**
	 * 会话检测，若会话状态小于6则推送3012事件到消息分发者，
	 * 若等于6则状态置为7、推送3011事件并启动SessionChecker的请求
	 */
	public static synchronized void advance() {
		int msgId;
		// States 0 to 5 only post 3012. State 6 moves to 7 before the checker starts, so a call
		// made while the check is still running does nothing.
		if (INSTANCE.state < 6) {
			msgId = 3012;
			MessageDispatcher.postEvent(msgId);
		} else if (INSTANCE.state == 6) {
			INSTANCE.state = 7;
			msgId = 3011;
			MessageDispatcher.postEvent(msgId);
			new SessionChecker().start();
		} else {
			int i = INSTANCE.state;
		}
	}

	public static synchronized void logout() {
		if (INSTANCE.state >= 6) {
			advance();
		}

		INSTANCE.state = 0;
		MessageDispatcher.postEvent(3001);
	}

	public static void login() {
		
		/*会话状态先置为1，网络不可用或请求失败时置为2*/
		int status = 1;
		JSONObject jsonObj;
		try {
			INSTANCE.state = 1;
			MessageDispatcher.postEvent(3003);
			if (CbFramework.getNetworkType() > 0) {
				JSONObject jsonData;
				/*获取json工具*/
				if (INSTANCE.jsonProvider != null) {
					// The provider's object is copied through its text form, so the fields added
					// below do not change it.
					jsonData = new JSONObject(INSTANCE.jsonProvider.toJson().toString());
				} else {
					jsonData = new JSONObject();
				}
				jsonData.put("cr", INSTANCE.sessionId);
				jsonData.put("clientType", DeviceUtil.getClientType());
				jsonData.put("clientVersion", AppUtil.getVersionName());
				jsonData.put("deviceId", "");
				
				/*开始向服务器请求欢迎报文中的JSON数据*/
				ResponseEnvelope envelope = ServerApi.sendRequest(FrameworkConfig.handshakeUrl, jsonData, 4);
				byte[] bytes = envelope.getDataPackage().getData();
				String myPrivateKey = new String(bytes);
				jsonObj = new JSONObject(myPrivateKey);
				
				// encryptKey is set only by applyResponse and is cleared by reset, so the state
				// reaches 4 only if a Service-Number header arrived after the last reset.
				if (INSTANCE.encryptKey == null) {
					INSTANCE.state = 2;
				} else {
					INSTANCE.state = 4;
					INSTANCE.uuidKey = jsonObj.optString("UUIDKEY", null);
				}
			} else {
				// The offline path and the failure path both end in state 2 and take their event
				// object from JsonProviderHolder.requestJson.
				INSTANCE.state = 2;
				String pwd = "";
				String macString = "";
				jsonObj = JsonProviderHolder.requestJson(pwd, macString);
			}
		} catch (Exception e) {
			INSTANCE.state = 2;
			String pwd = "";
			String macString = "";
			jsonObj = JsonProviderHolder.requestJson(pwd, macString);
		}

		/*会话状态为4时发送3004事件，否则发送3005事件，随后发送1002事件*/
		int msgId;
		// State 4 gives 3004 and status 0, which becomes onStatusChanged(true); any other state
		// gives 3005 and status 1.
		if (INSTANCE.state == 4) {
			msgId = 3004;
			status = 0;
		} else {
			msgId = 3005;
		}
		MessageDispatcher.postEvent(msgId, jsonObj);
		MessageDispatcher.postEvent(1002, status);
	}

	public static String getServiceCode() {
		return INSTANCE.serviceCode;
	}

	public static String getShortSessionId() {
		return INSTANCE.sessionId.substring(4, 12);
	}

	public static String getShortDecryptKey() {
		SessionManager sm = INSTANCE;
		// Needs a decryptKey of at least 12 characters, and only applyResponse sets one.
		return sm.decryptKey.substring(4, 12);
	}

	public static int getState() {
		return INSTANCE.state;
	}

	public static int getStatusCode() {
		int statusCode;
		// States 0 and 3 give -1, 1 gives -2, 4 and above give 0, and 2 gives 1; state 7, set
		// while a check is running, reports 0.
		if (INSTANCE.state == 0 || INSTANCE.state == 3) {
			statusCode = -1;
		} else if (INSTANCE.state == 1) {
			statusCode = -2;
		} else if (INSTANCE.state >= 4) {
			statusCode = 0;
		} else {
			statusCode = 1;
		}
		return statusCode;
	}

	public static String getUuidKey() {
		return INSTANCE.uuidKey;
	}

	public static String getNeedVa() {
		return INSTANCE.needVa;
	}

	@Override
	public final String getSessionId() {
		return sessionId;
	}

	public final void setJsonProvider(JsonSource jsonProvider) {
		this.jsonProvider = jsonProvider;
	}

	@Override
	public final String getEncryptKey() {
		return encryptKey;
	}

	@Override
	public final String getHost() {
		return host;
	}
}

/*
 * Exposes sendMessage to page script through the JavascriptInterface mechanism and hands the
 * parsed JSON to the owning bridge's handleMessage.
 */
package com.lanvelix.cbframework.webview.bridge.impl;

import android.webkit.JavascriptInterface;

import com.lanvelix.cbframework.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

// 客户端处理
class SendMessageBridge {

	final CBJSBridgeJavaInterfaceImp owner;

	SendMessageBridge(CBJSBridgeJavaInterfaceImp bridge) {
		this.owner = bridge;
	}

	/**
	 * Text that is not a JSON object is logged and dropped, so the page gets no reply for it.
	 */
	@JavascriptInterface
	public void sendMessage(String message) {
		try {
			JSONObject o = new JSONObject(message);
			
			owner.handleMessage(o);
		} catch (JSONException e) {
			Logger.logException(e);
		}
	}
}

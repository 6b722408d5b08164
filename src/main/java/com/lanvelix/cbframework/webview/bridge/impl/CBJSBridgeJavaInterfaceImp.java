package com.lanvelix.cbframework.webview.bridge.impl;

import com.lanvelix.cbframework.webview.CBJSWebView;

import org.json.JSONObject;

/**
 * 1）处理客户机js的消息
 * 2）发送消息给客户机js
 * 3）这种方式是通过addJavascriptInterface注入的WebViewJavascriptBridge对象实现通信
 */
public class CBJSBridgeJavaInterfaceImp extends CBJSBridgeBaseImp {

	public CBJSBridgeJavaInterfaceImp(CBJSWebView view, JSBridgeListener listener) {
		super(view, listener);
		view.addJavascriptInterface(new SendMessageBridge(this), JAVASCRIPT_BRIDGE);
	}

	@Override
	public boolean handleJsCommand(JSONObject cmd, JSONObject rsp, Object extra) {
		// 回复经 CBUI.Bridge.sendMessage 异步送回页面，这里只需交给 handleMessage
		if (cmd == null) {
			return false;
		}
		handleMessage(cmd);
		return true;
	}
}

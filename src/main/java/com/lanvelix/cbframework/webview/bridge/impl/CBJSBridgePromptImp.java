/*
 * Implements the bridge over the JavaScript prompt channel: on page load it injects a minimal
 * WebViewJavascriptBridge whose sendMessage calls prompt, and prompt payloads come back through
 * handleJsCommand together with their JsPromptResult.
 */
package com.lanvelix.cbframework.webview.bridge.impl;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.lanvelix.cbframework.log.Logger;

import org.json.JSONObject;

/**
 * 1）处理客户机js的消息
 * 2）发送消息给客户机js
 * 3）这种方式是通过js的prompt函数实现通信
 * 
 */
public class CBJSBridgePromptImp extends CBJSBridgeBaseImp {

	public CBJSBridgePromptImp(WebView view, JSBridgeListener listener) {
		super(view, listener);
	}

	@Override
	public boolean handleJsCommand(JSONObject cmd, JSONObject rsp, Object extra) {
		boolean result = false;
		if (cmd == null) {
			result = false;
		} else if (extra instanceof JsPromptResult) {
			JsPromptResult promptResult = (JsPromptResult) extra;
			JSONObject resp = handleMessage(cmd);
			if (resp != null) {
				promptResult.confirm(resp.toString());
				result = true;
			}
		}
		return result;
	}

	@Override
	public void onPageLoad() {
		super.onPageLoad();
		
		Logger.debug("---->" + "injectBridgeCode");
		// The typeof guard keeps a page's own bridge object; the injected one passes the command
		// as prompt text with "{}" as the default value.
		doJs("if(typeof(WebViewJavascriptBridge)!=='object'){WebViewJavascriptBridge={sendMessage:function(cmd){var opt={};prompt(cmd,JSON.stringify(opt));}}}");
	}
	
}

/*
 * Web view that renders HTML templates through loadDataWithBaseURL and talks to the page through a
 * CBJSBridge. It remembers the last data, parameter, MIME type and encoding so reload can render
 * the same page again, and it resolves each page's base URL against the root given at
 * construction. Back navigation is sent to the page as a history_back command, and GoBackCallback
 * closes the view if that command times out.
 */
package com.lanvelix.cbframework.webview;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebSettings;

import com.lanvelix.cbframework.dialog.DialogManager;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.task.TaskListener;
import com.lanvelix.cbframework.webview.bridge.CBJSBridge;
import com.lanvelix.cbframework.webview.bridge.impl.CBJSBridgeJavaInterfaceImp;
import com.lanvelix.cbframework.webview.bridge.impl.CBJSBridgePromptImp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 片内JS Webview
 */
public class CBJSWebView extends CBBaseWebView {

	private String historyUrl;
	private String encoding;
	private String mimeType;
	private String baseUrl;
	/**
	 * Root URL given at construction; baseUrl is recomputed from it on each template load.
	 */
	private String rootUrl;
	private String data;
	CBJSBridge jsBridge;
	private JSONObject param;
	/**
	 * True only during reload, so that loadData keeps the stored page data.
	 */
	private boolean reloading;
	private TaskListener defaultCallback = new JsCommandCallback(this);
	private CBJSBridge.JSBridgeListener bridgeListener = new BridgeListener(this);
	
	public CBJSWebView(Context context) {
		super(context);
		initChromeClient();
	}

	public CBJSWebView(Context context,String baseUrl,String mimeType,String encoding,String historyUrl){
		super(context);
		this.baseUrl = baseUrl;
		this.rootUrl = baseUrl;
		this.mimeType = mimeType;
		this.encoding = encoding;
		this.historyUrl = historyUrl;
		
		WebSettings webSettings = getSettings();
		String userAgent = webSettings.getUserAgentString();
		// Appends a marker to the default user agent string rather than replacing it.
		webSettings.setUserAgentString(userAgent + " CBClient");
		initChromeClient();
	}
	
	/**
	 * Installs a new bridge and a BridgeWebViewClient. PromptChromeClient is set only when the
	 * bridge is the prompt-based kind; otherwise the base AlertChromeClient stays.
	 */
	private void initChromeClient(){
		DialogManager.initialize(getContext());
		setBackgroundColor(Color.TRANSPARENT);
		jsBridge = new CBJSBridgeJavaInterfaceImp(this, bridgeListener);
		setWebViewClient(new BridgeWebViewClient(this));
		if(jsBridge instanceof CBJSBridgePromptImp){
			setWebChromeClient(new PromptChromeClient(this));
		}
	}
		
	private void reloadLastData(){
		loadData(data, param, mimeType, encoding);
	}
	
	@Override
	public void loadData(String data, String mimeType, String encoding) {
		loadData(data, null, mimeType, encoding);
	}

	/**
	 * param is stored on every call, but data only when not reloading. The stored baseUrl and
	 * historyUrl are always used, so baseUrl decides how relative links in the data resolve.
	 */
	public void loadData(String data, JSONObject param, String mimeType, String encoding){
		if (!reloading) {
			this.data = data;
		}
		this.param = param;
		loadDataWithBaseURL(baseUrl, this.data, mimeType, encoding, historyUrl);
	}
	
	public void loadData(String url, String data, JSONObject param){
		int idx = (url == null) ? -1 : url.lastIndexOf("/");
		String pth = (idx == -1) ? "" : url.substring(0, idx + 1);
		baseUrl = rootUrl + pth;
		loadData(data, param, mimeType, encoding);
	}
	
	public void loadData(String data, JSONObject param){
		baseUrl = rootUrl;
		loadData(data, param, mimeType, encoding);
	}
	
	/**
	 * Needs a listener set through setWebviewListener.
	 */
	public void close(){
		listener.onGoBack();
	}
	
	public CBJSBridge getJsBridge() {
		return jsBridge;
	}

	public JSONObject getParam() {
		return param;
	}
	
	/**
	 * Asks the page to handle back itself; only a timeout of that command closes the view.
	 */
	@Override
	public void goBack(){
		final JSONObject jsCommand = new JSONObject();
		try {
			jsCommand.put("url", "fun:history_back");
			sendCommand(jsCommand, new GoBackCallback(this));
		} catch (JSONException e) {
			Logger.logException(e);
		}
	}

	@Override
	public void reload() {
		// Does nothing while baseUrl is null, as after the one-argument constructor. The flag is
		// cleared right after the synchronous load call returns.
		if (baseUrl != null) {
			reloading = true;
			reloadLastData();
			reloading = false;
		}
	}

	public void sendCommand(JSONObject jsonCmd){
		sendCommand(jsonCmd, defaultCallback);
	}
	
	public void sendCommand(JSONObject jsonCmd, TaskListener taskListener) {
		jsBridge.sendCommand(jsonCmd, taskListener);
	}
	
	public void setTitle(String title){
		listener.onSetTitle(title);
	}

}

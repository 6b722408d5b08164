/*
 * Shell web view for ordinary web pages. Back steps through its own history, and at the first page
 * it asks the listener to go back instead; CBWebView, as that listener, then removes this view.
 */
package com.lanvelix.cbframework.webview;

import android.content.Context;

/**
 * 壳页面WebView
 */
public class CBUIWebView extends CBBaseWebView {

	public CBUIWebView(Context context) {
		super(context);
		initChromeClient();
	}

	private void initChromeClient() {
		setWebViewClient(new UIWebViewClient(this));
	}

	@Override
	public void goBack(){
		if (canGoBack()) {
			super.goBack();
		}else{
			if(listener != null){
				listener.onGoBack();
			}
		}
	}

}

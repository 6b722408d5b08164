/*
 * Base for the framework's web views. Each constructor builds one non-cancelable info dialog and
 * installs an AlertChromeClient that uses it for alerts. The listener set here is read by that
 * chrome client and by subclasses to report console output, titles and back navigation. Subclasses
 * may replace the chrome client after this constructor runs.
 */
package com.lanvelix.cbframework.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * CBWebView基类
 */
public abstract class CBBaseWebView extends WebView {
	protected CBWebViewListener listener;

	public CBBaseWebView(Context context) {
		super(context);
		initChromeClient();
	}

	public CBBaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initChromeClient();
	}

	public CBBaseWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initChromeClient();
	}

	/**
	 * Because of setCancelable(false), the OK button is the only way to close an alert.
	 */
	private void initChromeClient() {
		final AlertDialog alertDialog = new AlertDialog.Builder(getContext())
				.setIcon(android.R.drawable.ic_dialog_info)
				.setCancelable(false).create();
		setWebChromeClient(new AlertChromeClient(this,alertDialog));
	}

	public void setWebviewListener(CBWebViewListener listener){
		this.listener = listener;
	}
}

/*
 * Loading hooks for CBJSCommonWebView. Each page start records the URL on the view and opens a
 * cancelable progress dialog, which the page finishing closes. Every link is loaded in the same
 * view.
 */
package com.lanvelix.cbframework.webview;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvelix.cbframework.dialog.DialogManager;
import com.lanvelix.cbframework.task.Task;

class CommonWebViewClient extends WebViewClient {
	final CBJSCommonWebView webView;

	CommonWebViewClient(CBJSCommonWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		// Form resubmissions are always resent without asking the user.
		resend.sendToTarget();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		DialogManager.dismissProgress();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		webView.startedUrl = url;
		DialogManager.showCancelableProgress("加载中...",
				Task.NULL_CANCELABLE_TASK);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading keeps navigation in this view.
		view.loadUrl(url);
		return true;
	}
}

/*
 * Passes web-view events on to CBWebviewActivity: going back finishes the activity, a page title
 * is shown in titleText, and console messages are ignored.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cbframework.webview.CBWebViewListener;

final class WebviewActivityListener implements CBWebViewListener {

	final CBWebviewActivity activity;

	WebviewActivityListener(CBWebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGoBack() {
		activity.finish();
	}

	@Override
	public final void onSetTitle(String title) {
		activity.titleText.setText(title);
	}

	@Override
	public final void onConsoleMessage(String message, int lineNumber,
			String sourceID) {
	}
}

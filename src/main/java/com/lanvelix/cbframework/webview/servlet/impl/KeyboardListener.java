/*
 * Turns secure keyboard events into success replies on CBKeyboardServlet's stored task. Each reply
 * carries an optype of 0 for popup, 1 for input, 2 for delete or 3 for done, and every event
 * except popup also adds the keyboard's full current text.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import com.lanvelix.cbframework.securitykeyboard.KeyboardCallback;

import org.json.JSONObject;

class KeyboardListener implements KeyboardCallback {

	KeyboardListener(CBKeyboardServlet servlet) {
		this.servlet = servlet;
	}

	/**
	 * Does nothing once the servlet's callback is cleared. stop is true only for done, and any
	 * exception goes to callback.error instead.
	 */
	private void notifyResult(int optype, boolean value, boolean stop) {
		if (servlet.callback != null) {
			JSONObject response = new JSONObject();
			try {
				JSONObject data = new JSONObject();
				data.put("optype", optype);
				if (value) {
					data.put("value", servlet.keyboard.getText());
				}
				response.put("data", data);
				servlet.callback.success(response, stop);
			} catch (Exception e) {
				servlet.callback.error(e);
			}
		}
	}

	public void onCancel() {
		// Cancel is reported exactly like done: optype 3 is sent and the keyboard is hidden.
		onDone();
	}

	@Override
	public void onDelete() {
		notifyResult(2, true, false);
	}

	@Override
	public void onDone() {
		notifyResult(3, true, true);
		servlet.hideSecurityKeyboard();
	}

	@Override
	public void onInput(char c) {
		// Sends the whole current text, not the typed character c.
		notifyResult(1, true, false);
	}

	@Override
	public void onKeyboardPopup() {
		notifyResult(0, false, false);
	}

	final CBKeyboardServlet servlet;
}

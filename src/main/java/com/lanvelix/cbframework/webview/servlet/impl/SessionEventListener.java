/*
 * Completes a deferred login for CBSessionServlet. While a task is stored, event 3008 answers "1"
 * and event 3009 answers "0", and the task is then cleared so it is answered only once. Any other
 * event is ignored, and the task stays stored.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import com.lanvelix.cbframework.FrameworkListener;

import org.json.JSONException;
import org.json.JSONObject;

class SessionEventListener implements FrameworkListener.SessionEventListener {

	SessionEventListener(CBSessionServlet servlet) {
		this.servlet = servlet;
	}

	@Override
	public void onSessionEvent(int event, Object eventData) {
		if (servlet.callback != null) {
			JSONObject response = new JSONObject();
			try {
				if (event == 3008) {
					response.put("data", "1");
					servlet.callback.success(response);
					servlet.callback = null;
				} else if (event == 3009) {
					response.put("data", "0");
					servlet.callback.success(response);
					servlet.callback = null;
				}
			} catch (JSONException _ex) {
			}
		}
	}

	final CBSessionServlet servlet;
}

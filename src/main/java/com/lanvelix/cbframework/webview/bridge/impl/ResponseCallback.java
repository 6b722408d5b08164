/*
 * Sends the outcome of one page request back to the page, tagging each reply with the request's id
 * as responseId and a result code.
 */
package com.lanvelix.cbframework.webview.bridge.impl;

import com.lanvelix.cbframework.task.TaskListenerAdapter;
import com.lanvelix.cbframework.webview.bridge.CBJSBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only success replies carry the servlet's data; error, cancel and timeout replies send an
 * otherwise empty object.
 */
class ResponseCallback extends TaskListenerAdapter {

	final CBJSBridgeBaseImp bridge;
	private final String responseId;

	ResponseCallback(CBJSBridgeBaseImp bridge, String responseId) {
		this.bridge = bridge;
		this.responseId = responseId;
	}

	public void succeed(JSONObject data) {
		sendResult(CBJSBridge.RESULT_SUCCESS, data);
	}

	@Override
	public void onCancel() {
		sendResult(CBJSBridge.RESULT_CANCEL, new JSONObject());
	}

	@Override
	public void onError(Exception error) {
		sendResult(CBJSBridge.RESULT_ERROR, new JSONObject());
	}

	@Override
	public void onSuccess(Object data) {
		succeed((JSONObject) data);
	}

	@Override
	public void onTimeout() {
		sendResult(CBJSBridge.RESULT_TIMEOUT, new JSONObject());
	}

	/**
	 * Mutates the given object: for onTimeout with id abc, the page receives
	 * {"result":-100,"responseId":"abc"} through dispatchMessage.
	 */
	private void sendResult(int result, JSONObject data) {
		try {
			data.put(CBJSBridge.ATTR_RESULT, result);
			data.put(CBJSBridge.ATTR_RESPONSE_ID, responseId);
		} catch (JSONException e) {
			// Should never reach here
		}
		bridge.dispatchMessage(data);
	}
}

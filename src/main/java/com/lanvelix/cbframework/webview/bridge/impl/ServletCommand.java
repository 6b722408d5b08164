/*
 * Runs one page request on a servlet as a Task and relays its progress to the ResponseCallback
 * given at construction. The servlet reports back by calling success on this task, possibly
 * several times. Timeout and cancel are passed to the servlet by request id before the base Task
 * handles them.
 */
package com.lanvelix.cbframework.webview.bridge.impl;

import com.lanvelix.cbframework.task.Task;
import com.lanvelix.cbframework.task.TaskListener;
import com.lanvelix.cbframework.webview.bridge.CBJSBridge;
import com.lanvelix.cbframework.webview.servlet.CBServlet;
import com.lanvelix.cbframework.webview.servlet.CBServletRequest;

import org.json.JSONException;
import org.json.JSONObject;

class ServletCommand extends Task {

	final CBJSBridgeBaseImp bridge;
	private final CBServletRequest request;
	private final CBServlet servlet;
	

	ServletCommand(CBJSBridgeBaseImp bridge, TaskListener callback, CBServlet servlet, CBServletRequest request) {
		super(callback);
		this.bridge=bridge;
		this.servlet = servlet;
		this.request = request;		
	}
	
	@Override
	public Object doTask() {
		return notifyStart();
	}

	public JSONObject notifyStart() {
		try {
			// A servlet that declines the request, or throws, produces an error reply instead of
			// silence.
			if (!servlet.handleRequest(request, this)) {
				// 返回错误,servlet不支持或没有servlet返回
				this.error(null);
			}
		} catch (Exception e) {
			error(e);
		}
		return null;
	}

	/**
	 * All success calls from the servlet, partial or final, pass through sendContinue.
	 */
	@Override
	public void success(Object data, boolean done) {
		sendContinue((JSONObject) data, done);
	}
	
	@Override
	public void timeout() {
		// The servlet learns of the timeout before the base task reports it.
		servlet.markTimeout(request.getId());
		super.timeout();
	}

	@Override
	public void cancel() {
		servlet.cancelRequest(request.getId());
		super.cancel();
	}

	/**
	 * Partial results are flagged so the page keeps waiting: success(data, false) sends data with
	 * continue:true, while the final call with done true leaves it unflagged.
	 */
	public void sendContinue(JSONObject data, boolean done) {
		try {
			if (!done)
				data.put(CBJSBridge.ATTR_CONTINUE, true);
		} catch (JSONException e) {
			// Should never reach here
		}

		super.success(data, done);
	}
	
}

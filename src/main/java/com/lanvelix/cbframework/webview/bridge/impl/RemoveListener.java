/*
 * Task listener attached to each PendingCommand that deletes its requestId from the owning
 * bridge's pendingCommands on completion, whatever the outcome, so that later replies with that id
 * are ignored.
 */
package com.lanvelix.cbframework.webview.bridge.impl;

import com.lanvelix.cbframework.task.TaskListenerAdapter;

import org.json.JSONObject;

class RemoveListener extends TaskListenerAdapter {

	final CBJSBridgeBaseImp.PendingCommand pending;

	RemoveListener(CBJSBridgeBaseImp.PendingCommand pendingCommand) {
		this.pending = pendingCommand;
	}

	@Override
	public void onComplete(int status, Object data) {
		removePending(status, (JSONObject) data);
	}

	public void removePending(int status, JSONObject data) {

		pending.owner.pendingCommands.remove(pending.requestId);

	}

}

/*
 * Runs the native side of a WebView message bridge. Outgoing commands become PendingCommand tasks
 * kept in pendingCommands under a random requestId, so that replies can be matched. Incoming JSON
 * goes through handleMessage: requests are routed to a servlet and run as ServletCommand tasks
 * whose ResponseCallback writes the reply back, while responses complete the matching pending
 * task. All script reaches the page through doJs on the UI thread. HandshakeTimer drives the ready
 * flag: onPageLoad must run before onPageReady, and sendCommand only sends while ready.
 */
package com.lanvelix.cbframework.webview.bridge.impl;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.lanvelix.cbframework.common.exception.CBParseException;
import com.lanvelix.cbframework.common.util.ThreadUtil;
import com.lanvelix.cbframework.task.Task;
import com.lanvelix.cbframework.task.TaskListener;
import com.lanvelix.cbframework.task.TaskManager;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.webview.CBJSWebView;
import com.lanvelix.cbframework.webview.bridge.CBJSBridge;
import com.lanvelix.cbframework.webview.servlet.CBJSWebviewAware;
import com.lanvelix.cbframework.webview.servlet.CBServlet;
import com.lanvelix.cbframework.webview.servlet.CBServletManager;
import com.lanvelix.cbframework.webview.servlet.CBServletRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟页面通信
 * 1）协管WebView，对WebView的操作都在该类完成
 * 2）该类是处理跟页面间通信功能
 * 
 * 
 */
public abstract class CBJSBridgeBaseImp implements CBJSBridge {

	WebView webView;
	JSBridgeListener listener;

	/**
	 * Shared with RemoveListener, which deletes entries when their task completes; it is
	 * synchronized because replies arrive on threads other than the sender's.
	 */
	Map pendingCommands = Collections.synchronizedMap(new HashMap());

	private boolean ready;

	/**
	 * Bound to the main looper, so handshake callbacks always run on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	private HandshakeTimer handshakeTimer;

	public CBJSBridgeBaseImp(WebView webView, JSBridgeListener listener) {
		webView.getSettings().setJavaScriptEnabled(true);
		this.webView = webView;
		this.listener = listener;
	}

	/**
	 * Escapes backslashes before quotes, so that the quote escapes are not doubled: a payload of
	 * it's becomes it\'s inside the single-quoted JS argument.
	 */
	final void dispatchMessage(JSONObject msg) {
		// 转义反斜杠和单引号,避免消息内容破坏js字符串
		String json = msg.toString().replace("\\", "\\\\").replace("'", "\\'");
		doJs(String.format("%s('%s')", JSBF_SEND_MESSAGE, json));
	}

	/**
	 * Normalises the page's id keys into _type_/_id_ and then routes by type; it returns null on
	 * every path.
	 */
	protected JSONObject handleMessage(JSONObject cmd) {
		if (listener == null || cmd == null)
			return null;
		try {
			String responseId = (String) cmd.remove(ATTR_RESPONSE_ID);
			if (responseId != null) {
				cmd.put(ATTR_COMMAND_TYPE, COMMAND_TYPE_RESPONSE);
				cmd.put(ATTR_COMMAND_ID, responseId);
			} else {
				// With neither id present, requestId is null and org.json's put drops the key, so
				// id reads back as null and nothing below runs.
				String requestId = (String) cmd.remove(ATTR_REQUEST_ID);
				cmd.put(ATTR_COMMAND_TYPE, COMMAND_TYPE_REQUEST);
				cmd.put(ATTR_COMMAND_ID, requestId);
			}

			String type = cmd.optString(ATTR_COMMAND_TYPE, null);
			String id = cmd.optString(ATTR_COMMAND_ID, null);

			if (id != null && COMMAND_TYPE_REQUEST.equals(type)) {
				// Requests flagged sync are not processed here.
				if (!cmd.optBoolean("sync")) {
					ResponseCallback callback = new ResponseCallback(this, id);

					try {
						CBServletRequest msg = new CBServletRequest(cmd);

						String action = null;

						// The scheme picks the servlet: client uses the request path as the
						// action, http/https share the server.do servlet, and any other scheme
						// gets an immediate error reply.
						String type1 = msg.getScheme();
						if ("client".equals(type1)) {
							action = msg.getPath();
						} else if ("https".equals(type1) || "http".equals(type1)) {
							action = "server.do";
						} else {
							callback.onError(null);
							return null;
						}

						CBServlet serv = CBServletManager.getServlet(action); //拿出servlet
						if (serv == null || serv.getInstance() == null) {
							callback.onError(null);
						} else {
							CBServlet instance = serv.getInstance(); //拿servlet实例

							if (serv instanceof CBJSWebviewAware) {
								((CBJSWebviewAware) serv).bindJSWebview((CBJSWebView) webView);
							}
							//通过TaskManager调用servlet的对象
							ServletCommand work = new ServletCommand(this, callback, instance, msg);

							// Submitted before the listener hears of it, so the task is already
							// queued when onAsyncJsCommand receives it.
							TaskManager.submit("default", work);

							listener.onAsyncJsCommand(cmd, work);
						}
					} catch (CBParseException e) {
						callback.onError(e);
					}
				}

			} else if (id != null && COMMAND_TYPE_RESPONSE.equals(type)) {
				// 处理通用服务端回复
				Task task = ((Task) pendingCommands.get(id));
				// Unknown or already-removed ids are ignored, so a reply that arrives after its
				// task finished has no effect.
				if (task != null)
					task.success(cmd);
			} else if (id != null && COMMAND_TYPE_CANCEL.equals(type)) {
				// 取消命令不做处理
			} else if (id != null && COMMAND_TYPE_TIMEOUT.equals(type)) {
				// 超时命令不做处理
			}
		} catch (JSONException e) {
			// 这里直接忽略异常
		}
		return null;
	}

	@Override
	public void doJs(String js) {
		ThreadUtil.runOnUiThread(new ScriptRunnable(this, js));
	}

	@Override
	public void onPageLoad() {
		// Expiring the previous timer silences its pending post, so a reload cannot report a stale
		// handshake result.
		ready = false;
		if (handshakeTimer != null) {
			handshakeTimer.expire();
		}
		handshakeTimer = new HandshakeTimer();
		handshakeTimer.schedule();
	}

	@Override
	public void onPageReady() {
		// Requires a prior onPageLoad, since handshakeTimer is only created there; if the 5 s
		// timeout already fired, fireNow does nothing but ready still becomes true.
		handshakeTimer.fireNow();
		ready = true;
	}

	@Override
	public JSONObject sendCommand(JSONObject command) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void sendCommand(JSONObject command, TaskListener callback) {
		// Before the handshake completes the command is not queued, and the caller gets onTimeout
		// at once.
		if (ready) {	
			// The constructor registers the task in pendingCommands; the message itself is only
			// dispatched when doTask runs.
			new PendingCommand(callback, command);
		} else {
			// 页面未就绪,不发送命令
			callback.onTimeout();
		}		
	}
	
	
	class PendingCommand extends Task {

		final CBJSBridgeBaseImp owner = CBJSBridgeBaseImp.this;

		String requestId;
		private JSONObject command;

		public PendingCommand(TaskListener callback, JSONObject command) {

			this.command = command;

			requestId = UUID.randomUUID().toString();

			pendingCommands.put(requestId, this);

			addTaskListener(new RemoveListener(this));

			// The command's own timeout field overrides the default of 200.
			init(callback, command.optInt("timeout", 200), "default");
		}

		@Override
		public Object doTask() {
			return notifyStart();
		}

		public JSONObject notifyStart() {
			try {
				// The requestId is stamped at send time so that the page's responseId can be
				// matched in pendingCommands.
				command.put(ATTR_REQUEST_ID, requestId);
				dispatchMessage(command);
			} catch (JSONException e) {
				Logger.logException(e);
			}
			return null;
		}		
	}

	/**
	 * One-shot outcome selector: the first run sets timedOut, and later runs, including the
	 * delayed post, return early. For example, onPageReady at 1 s sets delay 0 and fires
	 * onHandshakeReady; the post at 5 s then sees timedOut and returns.
	 */
	private class HandshakeTimer {
		private Runnable timeoutTask = new Runnable() {
			public void run() {
				if (timedOut)
					return;
				timedOut = true;
				// A delay of -1 comes only from expire and ends the timer without any callback.
				if (delay == -1) {
					return;
				}
				if (delay == 0) {
					listener.onHandshakeReady();
				} else {
					listener.onHandshakeTimeout();
				}
			}
		};

		boolean timedOut = false;
		long delay;

		public void schedule() {
			delay = JSBRIDGE_HANDSHAKE_TIMEOUT;
			handler.postDelayed(timeoutTask, delay);
		}

		public void fireNow() {
			delay = 0L;
			timeoutTask.run();
		}

		public void expire() {
			delay = -1;
			timeoutTask.run();
		}
	}
	
	
	
}

/*
 * Declares the contract between native code and page script in a WebView: the JSON keys and
 * command types both sides use, result codes, a handshake timeout, and the listener that hears
 * handshake and command events. Implementations inject bridge script when a page loads and confirm
 * readiness when the page reports ready. Outgoing commands need a completed handshake. Incoming
 * page messages are dispatched by handleJsCommand, which receives an implementation-specific extra
 * object.
 */
package com.lanvelix.cbframework.webview.bridge;

import com.lanvelix.cbframework.task.Task;
import com.lanvelix.cbframework.task.TaskListener;

import org.json.JSONObject;

public interface CBJSBridge {
    static final String JAVASCRIPT_BRIDGE = "WebViewJavascriptBridge";
    static final String JSBF_SEND_MESSAGE = "CBUI.Bridge.sendMessage";

    /**
     * Keys of the internal message form; incoming page messages are rewritten to carry _type_ and
     * _id_ before they are dispatched.
     */
    static final String ATTR_COMMAND_ID = "_id_";
    static final String ATTR_COMMAND_TYPE = "_type_";
    static final String ATTR_DATA = "data";
    static final String ATTR_BLOCK = "waiting";
    static final String ATTR_CONTINUE = "continue";
    static final String ATTR_TIMEOUT = "timeout";
    static final String ATTR_ERROR_MESSAGE = "errmsg";

    /**
     * Keys seen on the wire: the page sends requestId or responseId, and native replies carry
     * result plus responseId.
     */
    static final String ATTR_REQUEST_ID = "requestId";
    static final String ATTR_RESPONSE_ID = "responseId";
    static final String ATTR_RESULT = "result";
    static final String ATTR_URL = "url";

    static final String COMMAND_TYPE_REQUEST = "request";
    static final String COMMAND_TYPE_RESPONSE = "response";
    static final String COMMAND_TYPE_CANCEL = "cancel";
    static final String COMMAND_TYPE_TIMEOUT = "timeout";

    /**
     * Passed to Handler.postDelayed, so it is measured in milliseconds.
     */
    static final long JSBRIDGE_HANDSHAKE_TIMEOUT = 5000; // 5 sec default
    static final int JSCOMMAND_DEFAULT_TIMEOUT = 200;

    /**
     * Values written to the result key of replies; negative values mark timeout and cancel, as
     * distinct from an ordinary error.
     */
    static final int RESULT_SUCCESS = 0;
    static final int RESULT_ERROR = 1;
    static final int RESULT_TIMEOUT = -100;
    static final int RESULT_CANCEL = -200;

    public interface JSBridgeListener {
        public void onHandshakeReady();

        public void onHandshakeTimeout();

        /**
         * 处理同步消息
         * 
         * @param rsp
         */
        public void onSyncJsCommand(JSONObject rsp);

        /**
         * 处理异步消息,通过task告知处理结果,不管成功还是失败都有回馈
         * 
         * @param rsp
         */
        public void onAsyncJsCommand(JSONObject rsp, Task task);
    }

    /**
     * 在这里加JSBridge桥接
     */
    public void onPageLoad();

    /**
     * Called once the page signals that its bridge is up; it settles the handshake started by
     * onPageLoad.
     */
    public void onPageReady();

    public void doJs(String script);

    /**
     * Blocking variant; the base implementation rejects it, so callers must use the callback form.
     */
    public JSONObject sendCommand(JSONObject command);

    public void sendCommand(JSONObject command, TaskListener callback);

    /**
     * 处理具体消息
     * 
     * @param cmd
     * @param rsp
     * @param extra
     *            client cmd need this
     * @return handle true,otherwise return false
     */
    public boolean handleJsCommand(JSONObject cmd, JSONObject rsp, Object extra);
}

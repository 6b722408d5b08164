/*
 * Checks the app version in the background. It posts an empty request as action checkVersion and,
 * on success, copies the LOW, HIGH and DownloadAddress fields and the joined CONTENT lines into
 * the LoginSession singleton. With a handler, the outcome is reported as 9701 on success or when
 * there is no response, and 9702 with the status on failure. Without a handler, a successful check
 * starts UpdateChecker on this same background thread, and a failed one is silent. Only
 * JSONException is caught; other exceptions leave run().
 */
package com.lanvelix.cyberpay.common.identity;

import android.os.Handler;
import android.os.Message;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.LoginSession;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.UpdateChecker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VersionCheckTask implements Runnable {
    
    private final boolean showProgress;
    private final Handler handler;
    
    VersionCheckTask(boolean showProgress, Handler handler) {
        this.showProgress = showProgress;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            // 900 is sent only when both progress was asked for and a handler exists.
            if (showProgress && handler != null) {
                handler.sendEmptyMessage(900);
            }
            
            ResponseStatus status = new ResponseStatus();
            JSONObject requestHeader = new JSONObject();
            LogUtils.logTagged("获取应用的版本信息接口请求:", requestHeader.toString());
            JSONObject response = ServerRequests.postAction(requestHeader, "checkVersion");
            LogUtils.logTagged("获取应用的版本信息接口响应:", response != null ? response.toString(4) : "");
            
            // Parsing happens when there is a response, or when there is no handler even if the
            // response is null. Only a null response with a handler takes the else branch, which
            // sends 9701.
            if (response != null || handler == null) {
                status = ServerRequests.parseSuccessResponse(response);
                if (status.isSuccess()) {
                    LoginSession.getInstance().setToken(StringUtils.getString(response, "LOW"));
                    LoginSession.getInstance().setUserName(StringUtils.getString(response, "HIGH"));
                    LoginSession.getInstance().setUserId(StringUtils.getString(response, "DownloadAddress"));
                    // If CONTENT is absent, the session key is left unchanged and 9701 is still
                    // sent.
                    JSONArray contentArray = response.optJSONArray("CONTENT");
                    if (contentArray != null && contentArray.length() > 0) {
                        int length = contentArray.length();
                        String content = "";
                        for (int i = 0; i < length; i++) {
                            // The elements are joined with "\r\n" between them and none after the
                            // last. For example, ["a","b","c"] gives "a\r\nb\r\nc", and a single
                            // element gives just that element.
                            content = new StringBuilder(String.valueOf(content))
                                    .append(contentArray.getString(i))
                                    .append(i == length - 1 ? "" : "\r\n")
                                    .toString();
                        }
                        LoginSession.getInstance().setSessionKey(content);
                    }
                    
                    // A handler means a UI caller, so it gets 9701. Without one, the update check
                    // starts directly on this background thread.
                    if (handler != null) {
                        handler.sendEmptyMessage(9701);
                    } else {
                        LogUtils.logTagged("分线程", "分线程");
                        UpdateChecker.getInstance().startCheck();
                    }
                } else if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 9702;
                    message.obj = status;
                    handler.sendMessage(message);
                }
            } else {
                handler.sendEmptyMessage(9701);
            }
        } catch (JSONException e) {
        }
    }
}

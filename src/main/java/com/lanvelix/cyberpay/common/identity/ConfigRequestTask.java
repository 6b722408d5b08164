/*
 * Runs the system-parameter request in the background. It sends the risk level with fixed channel
 * and pay-type codes under transaction PECPSYSQ before login, and stores the parsed status in the
 * owning ConfigLoader. It then reports to the handler with message 10000 on success or 10001
 * otherwise.
 */
package com.lanvelix.cyberpay.common.identity;

import android.os.Handler;
import android.os.Message;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

final class ConfigRequestTask implements Runnable {
    final ConfigLoader owner;
    private final String riskLevel;
    private final Handler handler;

    ConfigRequestTask(ConfigLoader owner, String riskLevel, Handler handler) {
        this.owner = owner;
        this.riskLevel = riskLevel;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            // The result is reset first, so an exception before parsing leaves a blank
            // ResponseStatus, and that blank status is what goes out with 10001.
            this.owner.result = new ResponseStatus();
            JSONObject request = new JSONObject();
            request.put("RISKLEVEL", riskLevel);
            request.put("PAYCHANNEL", "08");
            request.put("PAYTYPE", "0001");
            LogUtils.logTagged("系统参数请求头：", request.toString());
            JSONObject response = ServerRequests.requestBeforeLogin(request, "PECPSYSQ");
            LogUtils.logTagged("系统参数返回结果", response != null ? response.toString(4) : "");
            this.owner.result = ServerRequests.parseSuccessResponse(response);
            if (this.owner.result.isSuccess()) {
                // riskLevel also serves as the prefix stamped on every parsed limit item.
                ConfigLoader.saveConfig(response, riskLevel);
                if (handler != null) {
                    handler.sendEmptyMessage(10000);
                    return;
                }
            }
        } catch (Exception e) {
        }
        // This point is reached on a failed status or on any exception. With a successful status
        // but a null handler, nothing is sent at all.
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 10001;
            message.obj = this.owner.result;
            handler.sendMessage(message);
        }
    }
}

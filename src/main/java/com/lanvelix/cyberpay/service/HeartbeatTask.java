package com.lanvelix.cyberpay.service;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;

import java.util.TimerTask;

import org.json.JSONObject;

final class HeartbeatTask extends TimerTask {
    
    final CheckHeartService service;
    
    HeartbeatTask(final CheckHeartService service) {
        this.service = service;
    }
    
    @Override
    public final void run() {
        CheckHeartService checkHeartService = service;
        
        int i = checkHeartService.heartbeatCount++;
        LogUtils.logTagged("run", "心跳请求" + i);
        JSONObject jsonBody = new JSONObject();
        JSONObject responseBody = ServerRequests.requestBeforeLogin(jsonBody, "PECPHTBT");
        
        if (null != responseBody) {
            LogUtils.logTagged("返回", "心跳返回" + responseBody.toString());
        }
    }
}

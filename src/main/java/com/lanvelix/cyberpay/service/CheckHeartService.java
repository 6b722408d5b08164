package com.lanvelix.cyberpay.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.lanvelix.cyberpay.common.util.LogUtils;

import java.util.Timer;

public class CheckHeartService extends Service {
    
    private Timer timer = null;
    int heartbeatCount = 0;
    private LocalBinder binder = new LocalBinder();
    
    public final class LocalBinder extends Binder {
        
        public final CheckHeartService getService() {
            return CheckHeartService.this;
        }
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    
    @Override
    public boolean onUnbind(Intent intent) {
        this.stopHeartbeat();
        LogUtils.logTagged("解绑", "心跳服务解绑，计时停止");
        return super.onUnbind(intent);
    }
    
    public final void startHeartbeat() {
        timer = new Timer();
        LogUtils.logTagged("绑定", "绑定心跳服务，计时开始");
        timer.schedule(new HeartbeatTask(this), 0, 180000);
    }
    
    public final void stopHeartbeat() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}

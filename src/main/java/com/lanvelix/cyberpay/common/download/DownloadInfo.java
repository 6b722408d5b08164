package com.lanvelix.cyberpay.common.download;

import com.lanvelix.cyberpay.model.OrderInfo;

import java.io.Serializable;

public final class DownloadInfo implements Serializable {
    
    private int id;
    private int progress;
    private int finished;
    private OrderInfo appInfo;
    
    public final int getId() {
        return id;
    }
    
    public final void setId(int id) {
        this.id = id;
    }
    
    public final void setProgress(int progress) {
        this.progress = progress;
    }
    
    public final int getProgress() {
        return progress;
    }
    
    public final void setAppInfo(OrderInfo appInfo) {
        this.appInfo = appInfo;
    }
    
    public final OrderInfo getAppInfo() {
        return appInfo;
    }
    
    public final void markFinished() {
        finished = 1;
    }
}

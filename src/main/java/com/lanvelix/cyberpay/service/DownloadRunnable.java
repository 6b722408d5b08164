package com.lanvelix.cyberpay.service;

import android.os.Message;

import com.lanvelix.cbframework.http.ServerApi;
import com.lanvelix.cyberpay.common.download.DownloadInfo;

final class DownloadRunnable implements Runnable {
    
    final DownloadService owner;
    private final DownloadInfo info;
    
    DownloadRunnable(final DownloadService owner, final DownloadInfo info) {
        this.owner = owner;
        this.info = info;
    }
    
    @Override
    public final void run() {
        try {
            ServerApi.downloadToFile(this.info.getAppInfo().getDate(), this.info.getAppInfo().getOrderNo(), 
                    new DownloadProgressCallback(this, this.info));
        } catch (Exception e) {
            Message ms = new Message();
            ms.obj = this.info;
            ms.what = 7102;
            owner.handler.sendMessage(ms);
        }
    }
}

package com.lanvelix.cyberpay.service;

import android.os.Message;

import com.lanvelix.cyberpay.common.download.DownloadInfo;

final class DownloadProgressCallback implements
        com.lanvelix.cbframework.http.DownloadCallback {
    
    final DownloadRunnable runnable;
    private final DownloadInfo info;
    
    DownloadProgressCallback(final DownloadRunnable runnable, final DownloadInfo info) {
        this.runnable = runnable;
        this.info = info;
    }
    
    @Override
    public final void onComplete() {
        this.info.setProgress(100);
        Message m = new Message();
        m.obj = this.info;
        m.what = 7100;
        runnable.owner.handler.sendMessage(m);
    }
    
    @Override
    public final void onProgress(final long total, final long complete) {
        
        long d = 100L * complete / total;
        String percent = new StringBuilder(String.valueOf(d)).toString();
        this.info.setProgress(Integer.parseInt(percent));
        Message m = new Message();
        m.obj = this.info;
        m.what = 7101;
        this.runnable.owner.handler.sendMessage(m);
    }
}

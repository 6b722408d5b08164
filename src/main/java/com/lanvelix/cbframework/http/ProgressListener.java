package com.lanvelix.cbframework.http;

/**
 * 进度监视器
 * 
 * 
 */
public interface ProgressListener {
    
    /**
     * 通知进度
     * @param total 总大小
     * @param transferred 当前已完成大小
     */
    void onProgress(long total, long transferred);

}

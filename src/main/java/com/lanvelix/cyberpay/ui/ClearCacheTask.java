/*
 * Runnable that deletes the entries directly inside the activity's cacheFilePath, then refreshes
 * the shown cache size, closes the loading dialog and shows a toast.
 */
package com.lanvelix.cyberpay.ui;

import android.text.TextUtils;

import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.ToastUtil;

import java.io.File;

final class ClearCacheTask implements Runnable{

    final MyCyberActivity activity;

    ClearCacheTask(MyCyberActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        boolean flag = false;
        String cacheFilePath = activity.cacheFilePath;
        // Only an empty or null path reports failure. The result of each delete is ignored, and
        // File.delete returns false without removing a subdirectory that still holds files.
        if (!TextUtils.isEmpty(cacheFilePath)) {
            File cacheFilePathFile = new File(cacheFilePath);
            File[] tempFiles = cacheFilePathFile.listFiles();
            if (tempFiles != null) {
                for (int i = 0; i < tempFiles.length; i++){
                    tempFiles[i].delete();
                }
            }
            // 目录为空或不可列出时也视为成功
            flag = true;
        }
        
        if (flag) {
            activity.refreshCacheSize();
            LoadingDialog.dismiss();
            ToastUtil.showToastText(activity.context, "清除缓存成功！");
        } else {
            LoadingDialog.dismiss();
            ToastUtil.showToastText(activity.context, "失败！");
        }
    }

}

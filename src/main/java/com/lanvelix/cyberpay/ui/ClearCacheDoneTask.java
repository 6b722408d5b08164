/*
 * Runnable that closes the shared loading dialog and shows a cache-cleared toast in the
 * MyCyberActivity's context; it deletes nothing itself.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.ToastUtil;

final class ClearCacheDoneTask implements Runnable{

    final MyCyberActivity activity;

    ClearCacheDoneTask(MyCyberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        LoadingDialog.dismiss();
        ToastUtil.showToastText(activity.context, "清除缓存成功！");
    }
}

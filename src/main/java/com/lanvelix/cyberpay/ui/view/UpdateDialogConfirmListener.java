/*
 * Starts the app download when the update button is clicked: it builds the download info with
 * DownloadServiceManager.buildAppInfo, passes it to the manager's shared instance, then closes the
 * update dialog.
 */
package com.lanvelix.cyberpay.ui.view;

import android.view.View;

import com.lanvelix.cyberpay.common.app.DownloadServiceManager;
import com.lanvelix.cyberpay.model.OrderInfo;

/**
 * 更新按钮确定响应事件。
 * 
 */
final class UpdateDialogConfirmListener implements View.OnClickListener
{
    final UpdateVersionDialog dialog;

    UpdateDialogConfirmListener(final UpdateVersionDialog dialog)
    {
        this.dialog = dialog;
    }

    // 响应事件
    public final void onClick(final View v)
    {
        OrderInfo orderInfo = DownloadServiceManager
                .buildAppInfo();

        DownloadServiceManager.getInstance()
                .startDownload(orderInfo);

        dialog.cancel();
    }
}

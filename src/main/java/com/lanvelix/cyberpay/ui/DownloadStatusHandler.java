/*
 * Turns download progress messages into status text on ApplicationListActivity's cityView, and
 * opens the extraElement application once message 1 reports success.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Handler;
import android.os.Message;

import com.lanvelix.cyberpay.common.util.StringUtils;

final class DownloadStatusHandler
    extends Handler
{
    DownloadStatusHandler(ApplicationListActivity app_list_activity)
    {
        activity = app_list_activity;
    }

    final ApplicationListActivity activity;
    @Override
    public final void handleMessage(Message msg)
    {
        // Only what values 0, 1 and 2 are handled; any other code returns without touching the
        // view.
        switch (msg.what)
        {
            case 0: // 失败
                activity.cityView.setText("下载失败");
                return;
            case 1: // 成功，打开应用
                activity.cityView.setText("下载成功");
                StringUtils.openApplication(activity.context, activity.extraElement);
                return;
            case 2: // 下载中
                activity.cityView.setText("下载中...");
                return;
            default:
                return;
        }
    }
}

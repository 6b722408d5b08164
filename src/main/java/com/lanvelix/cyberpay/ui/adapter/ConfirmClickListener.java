/*
 * On confirm, builds an OrderInfo with DownloadServiceManager.buildAppInfo and passes it to the
 * manager's shared instance to start a download. Then it dismisses the owning helper's dialog.
 */
package com.lanvelix.cyberpay.ui.adapter;

import android.view.View;

import com.lanvelix.cyberpay.common.app.DownloadServiceManager;
import com.lanvelix.cyberpay.model.OrderInfo;

final class ConfirmClickListener implements android.view.View.OnClickListener {
    final CardOperationHelper owner;


    ConfirmClickListener(CardOperationHelper owner) {
        this.owner = owner;
    }


    @Override
    public final void onClick(View view) {
        CardOperationHelper dialog = owner;
        OrderInfo appInfo = DownloadServiceManager.buildAppInfo();
        DownloadServiceManager.getInstance().startDownload(appInfo);
        owner.dialog.dismiss();
    }
}

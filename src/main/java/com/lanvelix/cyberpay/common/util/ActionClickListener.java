/*
 * Click handler that builds order data with DownloadServiceManager.buildAppInfo and hands it to
 * the shared download manager to start a download.
 */
package com.lanvelix.cyberpay.common.util;

import android.view.View;

import com.lanvelix.cyberpay.common.app.DownloadServiceManager;
import com.lanvelix.cyberpay.model.OrderInfo;

final class ActionClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View v) {
		OrderInfo orderInfo = DownloadServiceManager.buildAppInfo();
		DownloadServiceManager.getInstance().startDownload(orderInfo);
	}

}

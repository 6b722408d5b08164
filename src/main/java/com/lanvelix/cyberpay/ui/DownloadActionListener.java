/*
 * Handles a tap on a row of the bank-app download list and chooses what to do from the row's
 * count. At 0 it starts downloading the URL held in the row's date field. At 100 it installs the
 * APK stored at that URL's local path. Any other count does nothing. The activity's
 * AppDownloadReceiver is created lazily on the first tap.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cbframework.common.util.AppUtil;
import com.lanvelix.cyberpay.common.app.DownloadServiceManager;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.OrderInfo;
import com.lanvelix.cyberpay.ui.adapter.DownloadListAdapter;

import java.io.File;

final class DownloadActionListener implements DownloadListAdapter.OnItemClickListener {
	final BankAppDownloadActivity activity;

	DownloadActionListener(BankAppDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(int position) {
		if (this.activity.downloadReceiver == null) {
			LogUtils.logMessage("------->AppDownloadReceiver 注册");
			this.activity.downloadReceiver = this.activity.new AppDownloadReceiver(
					this.activity.context);
		}
		if (this.activity.downloadReceiver == null)
			return;
		OrderInfo app = (OrderInfo) this.activity.appList.get(position);
		// 0: not downloaded yet, 100: download complete
		if (app.getCount() == 0) {
			// The tap is ignored unless the URL is non-empty and contains a "/" and getLocalPath
			// returns a non-empty path.
			if ((StringUtils.isEmpty(app.getDate()))
					|| (app.getDate().lastIndexOf("/") == -1))
				return;
			String url = app.getDate();
			String localPath = DownloadServiceManager.getLocalPath(url);
			if (StringUtils.isEmpty(localPath))
				return;
			// The local path is stored in orderNo before the row is handed to startDownload.
			app.setOrderNo(localPath);
			app.setDate(url);
			DownloadServiceManager.getInstance().startDownload(app);
			return;
		}
		if (app.getCount() == 100) {
			String localPath = DownloadServiceManager.getLocalPath(app.getDate());

			AppUtil.installApk(new File(localPath));
			return;
		}
	}
}

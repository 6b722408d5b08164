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

	DownloadActionListener(BankAppDownloadActivity paramBankAppDownloadActivity) {
		this.activity = paramBankAppDownloadActivity;
	}

	@Override
	public final void onItemClick(int paramInt) {
		if (this.activity.downloadReceiver == null) {
			LogUtils.logMessage("------->AppDownloadReceiver 注册");
			this.activity.downloadReceiver = this.activity.new AppDownloadReceiver(
					this.activity.context);
		}
		if (this.activity.downloadReceiver == null)
			return;
		OrderInfo localOrderInfo = (OrderInfo) this.activity.appList.get(paramInt);
		// 0: not downloaded yet, 100: download complete
		if (localOrderInfo.getCount() == 0) {
			if ((StringUtils.isEmpty(localOrderInfo.getDate()))
					|| (localOrderInfo.getDate().lastIndexOf("/") == -1))
				return;
			String str1 = localOrderInfo.getDate();
			String str2 = DownloadServiceManager.getLocalPath(str1);
			if (StringUtils.isEmpty(str2))
				return;
			localOrderInfo.setOrderNo(str2);
			localOrderInfo.setDate(str1);
			DownloadServiceManager.getInstance().startDownload(localOrderInfo);
			return;
		}
		if (localOrderInfo.getCount() == 100) {
			String str1 = DownloadServiceManager.getLocalPath(localOrderInfo.getDate());

			AppUtil.installApk(new File(str1));
			return;
		}
	}
}

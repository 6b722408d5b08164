/*
 * Builds the record that describes an app download and starts the download service with it.
 * buildAppInfo takes the logged-in session's user id and stores its normalized form as the date
 * field and the local path derived from it as the order number. It puts the app name in the amount
 * field. startDownload passes such a record to the service as the "appinfo" extra. downloadService
 * is package-visible so that DownloadConnection can set and clear it.
 */
package com.lanvelix.cyberpay.common.app;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.lanvelix.cbframework.common.util.DeviceUtil;
import com.lanvelix.cyberpay.common.ApplicationExtension;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.LoginSession;
import com.lanvelix.cyberpay.model.OrderInfo;
import com.lanvelix.cyberpay.service.DownloadService;
import com.lanvelix.cyberpay.ui.R;

public final class DownloadServiceManager {
	/**
	 * Read once when the class loads from the application singleton; used for string resources and
	 * for starting the service.
	 */
	private static Context appContext = ApplicationExtension.getInstance();
	DownloadService downloadService;
	private ServiceConnection serviceConnection = new DownloadConnection(this);
	private Intent serviceIntent;
	
	private static final class SingletonHolder {
		private static DownloadServiceManager instance = new DownloadServiceManager();
	}
	
	public static DownloadServiceManager getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * Maps a slash-separated value to a file under the base directory's download folder and keeps
	 * only the text after the last slash. For example, "a/b/app.apk" becomes the base dir plus
	 * "download/app.apk". A value with no slash is returned unchanged.
	 */
	public static String getDownloadPath(String orderNoOrDownurl) {
		 if (orderNoOrDownurl.lastIndexOf("/") != -1) {
			 String fileName = orderNoOrDownurl.substring(orderNoOrDownurl.lastIndexOf("/") + 1);
			 orderNoOrDownurl = DeviceUtil.getBaseDir() + "download/" + fileName;
		 }
		 
		 return orderNoOrDownurl;
	}
	
	public static OrderInfo buildAppInfo() {
		OrderInfo appInfo = new OrderInfo();
		appInfo.setDate(StringUtils.normalize(LoginSession.getInstance().getUserId()));
		LogUtils.logMessage("app downloadurl="+LoginSession.getInstance().getUserId());
		// The same user id feeds both the date field and, through getDownloadPath, the order
		// number.
		appInfo.setOrderNo(DownloadServiceManager.getDownloadPath(StringUtils.normalize(LoginSession.getInstance().getUserId())));
		appInfo.setAmount(appContext.getString(R.string.app_name));
		
		return appInfo;
	}
	
	public final void startDownload(final OrderInfo info) {
		// A new intent is built on every call and kept in serviceIntent. A null info starts the
		// service without the "appinfo" extra.
		serviceIntent = new Intent(appContext, DownloadService.class);
		
		if (info != null) {
			serviceIntent.putExtra("appinfo", info);
		}
		
		appContext.startService(serviceIntent);
	}

	/** Same as getDownloadPath. */
	public static String getLocalPath(String orderNoOrDownurl) {
		return getDownloadPath(orderNoOrDownurl);
	}
}

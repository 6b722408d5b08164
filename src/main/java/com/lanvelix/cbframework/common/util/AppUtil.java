/*
 * Answers questions about the running app and the device's packages, using the application context
 * taken from CbFramework when the class loads. This app's PackageInfo is read once in the static
 * block and cached, so getVersionCode and getVersionName return the values from load time. If the
 * package lookup fails, an empty PackageInfo is cached instead, so the version code is 0 and the
 * version name is null. The other methods query PackageManager or ActivityManager on each call.
 */
package com.lanvelix.cbframework.common.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;

import com.lanvelix.cbframework.CbFramework;

import java.io.File;
import java.util.List;

public final class AppUtil {
	private static Context context = CbFramework.getApplication();
	private static PackageManager packageManager = context.getPackageManager();
	private static PackageInfo packageInfo;

	static {
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			packageInfo = new PackageInfo();
		}
	}

	public static int getVersionCode() {
		return packageInfo.versionCode;
	}

	public static void installApk(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The context is the application, not an Activity, and Android requires
		// FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static boolean isPackageInstalled(String packageName) {
		// This is a linear scan of every installed package on each call, with no caching.
		List<PackageInfo> packageList = packageManager.getInstalledPackages(0);
		for (PackageInfo pinfo : packageList) {
			String pg = pinfo.packageName;
			if (pg.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	public static String getVersionName() {
		return packageInfo.versionName;
	}

	public static boolean isAppInForeground() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
		// getRunningAppProcesses may return null, and that case is reported as not in foreground.
		if (runningProcesses != null) {
			for (RunningAppProcessInfo processInfo : runningProcesses) {
				// Only the process whose name equals the package name is checked, so work in a
				// separately named process is not counted.
				if (processInfo.processName.equals(context.getPackageName())) {
					if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						return true;
					}
				}
			}
		}
		return false;
	}
}

package com.lanvelix.cbframework.common.util;

import android.os.Build;

import com.lanvelix.cbframework.log.Logger;

/**
 * 系统信息：框架初始化时记录到日志
 */
public final class SystemInfo {

	public static void init() {
		Logger.debug("系统信息|" + Build.MANUFACTURER + " " + Build.MODEL + " Android "
				+ Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ") "
				+ DeviceUtil.getScreenWidth() + "x" + DeviceUtil.getScreenHeight());
	}
}

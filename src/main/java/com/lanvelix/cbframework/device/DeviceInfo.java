package com.lanvelix.cbframework.device;

import com.lanvelix.cbframework.common.util.DeviceUtil;

/**
 * 构造设备标识所用的设备信息
 */
public final class DeviceInfo {

	/** 设备MAC地址，获取不到时为空字符串 */
	public static String getMacAddress() {
		return DeviceUtil.getMacAddress();
	}

	/** 设备号（IMEI，取不到时为ANDROID_ID），获取不到时为空字符串 */
	public static String getChannelId() {
		return DeviceUtil.getDeviceId();
	}
}

package com.lanvelix.cbframework.device;

import com.lanvelix.cbframework.common.util.DeviceInfo2;

/**
 * 构造设备标识所用的设备信息
 */
public final class DeviceInfo {

	/** 设备MAC地址，获取不到时为空字符串 */
	public static String getMacAddress() {
		return DeviceInfo2.getMacAddress();
	}

	/** 设备号（IMEI，取不到时为ANDROID_ID），获取不到时为空字符串 */
	public static String getChannelId() {
		return DeviceInfo2.getDeviceId();
	}
}

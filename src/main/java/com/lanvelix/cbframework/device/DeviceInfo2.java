package com.lanvelix.cbframework.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanvelix.cbframework.CbFramework;

/**
 * 获取设备基本信息集合类
 * 枚举实现单例
 */
public enum DeviceInfo2 {
	INSTANCE;

	private Context appContext;

	private TelephonyManager telephonyManager;

	public static int deviceIdLength = 15;// 设备号长度

	public static int cachedIdLength = 15;// 再次读取的设备号长度

	private DeviceInfo2() {
		// 获得 对应的应用上下文
		appContext = CbFramework.getApplication();
		// 获得电话管理器
		telephonyManager = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 获得设备唯一标识
	 * 获取不到 deviceID 时使用 ANDROID_ID，仍获取不到时返回空字符串
	 * @return 设备唯一标识
	 */
	public static String getDeviceId() {
		String _deviceId = null;
		try {
			// If this throws, ANDROID_ID is not tried and the result is "".
			_deviceId = INSTANCE.telephonyManager.getDeviceId();
			if (_deviceId == null) {
				_deviceId = Settings.Secure.getString(INSTANCE.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		} catch (Exception e) {}
		if (_deviceId == null) {
			_deviceId = "";
		}
		return _deviceId;
	}


	/**
	 * 获得设备MAC地址
	 *
	 * @return MAC地址，获取不到时为空字符串
	 */
	public static String getMacAddress() {
		WifiManager wifi = (WifiManager)INSTANCE.appContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (info.getMacAddress() != null) {
			return info.getMacAddress();
		} else {
			return "";
		}
	}

	/**
	 * 获得设备一般信息
	 */
	public static String buildDeviceInfo() {
		String deviceInfo = "";
		// 1.填充deviceid信息
		String deviceId = getDeviceId();
		deviceIdLength = deviceId.length();
		cachedIdLength = getDeviceId().length();
		// A 15-character id gives "DEVICEID|$|15|$|" followed by the id.
		deviceInfo = deviceInfo + "DEVICEID" + "|$|" + deviceIdLength + "|$|" + deviceId;
		// 2.填充设备MAC地址
		String macAddress = getMacAddress();
		// With no MAC, the output holds only the DEVICEID entry.
		if (!"".equals(macAddress)) {
			// Removing separators leaves 12 hex digits for a six-byte MAC, matching the fixed
			// length written below.
			macAddress = macAddress.replaceAll("[^0-9a-zA-Z]", "");
			deviceInfo = deviceInfo + "#$#" + "MAC" + "|$|" + 12
					+ "|$|" + macAddress;
		}
		return deviceInfo;
	}

}

/*
 * Enum singleton that gathers device facts from the application context held by CbFramework:
 * device id, Wi-Fi MAC, screen metrics, text size and directory paths. INSTANCE captures the
 * context and TelephonyManager when the enum is first used, so the application must already be
 * set. buildDeviceInfo joins the id and MAC into one delimited string and overwrites the two
 * static length fields as a side effect.
 */
package com.lanvelix.cbframework.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cbframework.R;

/**
 * 获取设备基本信息集合类
 * 枚举实现单例
 */
public enum DeviceUtil {
	INSTANCE;

	private Context appContext;

	private TelephonyManager telephonyManager;

	/**
	 * Overwritten on every buildDeviceInfo call.
	 */
	public static int deviceIdLength = 15;// 设备号长度

	public static int cachedIdLength = 15;// 再次读取的设备号长度

	private DeviceUtil() {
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
		// Tries the telephony id, then ANDROID_ID; any exception is swallowed, so the result is
		// never null.
		String _deviceId = null;
		try {
			// If this throws, ANDROID_ID is tried next.
			_deviceId = INSTANCE.telephonyManager.getDeviceId();
		} catch (Exception e) {}
		try {
			if (_deviceId == null) {
				_deviceId = Settings.Secure.getString(INSTANCE.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		} catch (Exception e) {}
		// Empty string when both sources fail or return null.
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
		// Assumes the Wi-Fi service and connection info are non-null.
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
		// Builds "DEVICEID|$|<length>|$|<id>", then appends "#$#MAC|$|12|$|<mac>" only when a MAC
		// was found; fields are split by "|$|" and entries by "#$#".
		String deviceInfo = "";
		// 1.填充deviceid信息
		String deviceId = getDeviceId();
		deviceIdLength = deviceId.length();
		// Reads the id a second time, so both lengths match only if the two reads agree.
		cachedIdLength = getDeviceId().length();
		deviceInfo = deviceInfo + "DEVICEID" + "|$|" + deviceIdLength + "|$|" + deviceId;
		// 2.填充设备MAC地址
		String macAddress = getMacAddress();
		if (!"".equals(macAddress)) {
			// Removes separators such as colons, leaving only letters and digits; the length field
			// is the literal 12, not a measured length.
			macAddress = macAddress.replaceAll("[^0-9a-zA-Z]", "");
			deviceInfo = deviceInfo + "#$#" + "MAC" + "|$|" + 12
					+ "|$|" + macAddress;
		}
		return deviceInfo;
	}

	/** 平台名称，小写后用作服务端文件目录名 */
	public static String getPlatformName() {
		// Fixed value; getClientType returns the same string.
		return "Android";
	}

	/** 握手报文中的客户端类型 */
	public static String getClientType() {
		return getPlatformName();
	}

	/** 屏幕宽度（像素） */
	public static int getScreenWidth() {
		return displayMetrics().widthPixels;
	}

	/** 屏幕高度（像素） */
	public static int getScreenHeight() {
		return displayMetrics().heightPixels;
	}

	/** dp 转像素 */
	public static int dp2px(float dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * displayMetrics().density + 0.5f);
	}

	/** 按键文字大小（sp） */
	public static float getKeyTextSize() {
		float keyTextSize = CbFramework.getApplication().getResources()
				.getDimension(R.dimen.cyberpay_fw_key_textSize);
		// getDimension returns pixels, and dividing by scaledDensity turns them back into sp.
		return keyTextSize / displayMetrics().scaledDensity;
	}

	/** 框架释放文件的根目录，以“/”结尾 */
	public static String getRootPath() {
		return FrameworkConfig.releaseDir;
	}

	/** 应用私有文件目录，以“/”结尾 */
	public static String getBaseDir() {
		// getFilesDir has no trailing slash, so one is added.
		return CbFramework.getApplication().getFilesDir() + "/";
	}

	private static DisplayMetrics displayMetrics() {
		return CbFramework.getApplication().getResources().getDisplayMetrics();
	}

}

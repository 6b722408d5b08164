/*
 * Requests device information and, on a success reply of the expected length, slices the hex reply
 * into a DeviceInfoStru passed to the caller's listener. A precondition failure, a non-success
 * status or a wrong length is reported through ReaderApis.result instead, and the listener is not
 * called.
 */
package com.landicorp.mism35.ReaderBaseCode;

import com.landicorp.mism35.trans.CommonApis;
import com.landicorp.mism35.trans.ReaderApis;
import com.landicorp.mism35.trans.baseClass.TransOutElement;

public class getDeviceInfoBase {

	public static interface OnGetDeviceInfo {
		public void onGetDeviceInfo(DeviceInfoStru deviceInfoStru);
	}

	/**
	 * Each field holds a slice of the reply as hex text, not a decoded value.
	 */
	public static class DeviceInfoStru {
		public String hardSN;
		public String personState;
		public String appVersion;
		public String udid;
		public String deviceState;
		public String tracePubInd;
		public String pinPubInd;
	}

	public static void getDeviceInfo(OnGetDeviceInfo onGetDeviceInfo) {
		if (!CommonApis.check()) {
			ReaderApis.result.onError(CommonApis.failCode, CommonApis.failReason);
		} else {
			String command = "fff10001000000";
			ReaderBaseCode.TransCallBackIMP imp = new ReaderBaseCode.TransCallBackIMP() {
				public void onTradeToApp(String outString,
						TransOutElement verifyListener) {
					super.onTradeToApp(outString, verifyListener);
					if (!ReaderBaseCode.checkResult(outString, true))
						ReaderApis.result.onError(CommonApis.failCode, CommonApis.failReason);
					else {

						// 62 characters are 29 data bytes (58 hex characters) plus the 4-character
						// status word; the slices below cover bytes 0 to 29.
						if (outString.length() != 62) {
							CommonApis.failCode = "";
							CommonApis.failReason = "读取设备信息返回数长度错";
							ReaderApis.result.onError(CommonApis.failCode, CommonApis.failReason);
						} else {
							DeviceInfoStru deviceInfo = new DeviceInfoStru();
							// Offsets are in bytes, e.g. hardSN is bytes 0 to 6, hex characters 0
							// to 11, and udid is bytes 8 to 18, 20 hex characters.
							deviceInfo.hardSN = ReaderBaseCode.subString("设备硬件编号", outString, 0, 6);
							deviceInfo.personState = ReaderBaseCode.subString("设备个人化状态",
									outString, 6, 7);
							deviceInfo.appVersion = ReaderBaseCode.subString("应用版本",
									outString, 7, 8);
							deviceInfo.udid = ReaderBaseCode.subString("设备应用编号", outString, 8,
									18);
							deviceInfo.deviceState = ReaderBaseCode.subString("设备状态",
									outString, 18, 19);
							deviceInfo.tracePubInd = ReaderBaseCode.subString("磁道公钥序号",
									outString, 19, 24);
							deviceInfo.pinPubInd = ReaderBaseCode.subString(
									"PIN公钥序号（预留））", outString, 24, 29);
							onGetDeviceInfo.onGetDeviceInfo(deviceInfo);
						}

					}
				}

			};
			ReaderBaseCode.sendData(command, imp);
		}

	}
}

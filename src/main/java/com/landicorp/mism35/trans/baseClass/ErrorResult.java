package com.landicorp.mism35.trans.baseClass;

/**
 * Text for TransManager's failure codes.
 */
public class ErrorResult {
	public static String getErrorDesc(int code) {
		switch (code) {
		case -6:
			return "库未初始化";
		case 2:
			return "设备未插入";
		case 4:
			return "打开设备失败";
		case 5:
		case 12:
			return "设备通讯失败";
		case 13:
			return "设备通讯超时";
		case 14:
			return "设备返回数据解析失败";
		case 15:
			return "设备返回数据长度错误";
		case 17:
			return "设备未连接";
		case 19:
			return "设备返回随机数不符";
		case 20:
			return "交易状态错误";
		case 43:
			return "服务器数据与交易状态不符";
		default:
			return "交易失败" + code;
		}
	}
}

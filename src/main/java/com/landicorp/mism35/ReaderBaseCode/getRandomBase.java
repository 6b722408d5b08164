/*
 * Asks the reader for a random value of a given byte length and passes it to the listener as hex
 * text once the reply has the expected size. A precondition failure, a non-success status or a
 * wrong size is reported through ReaderApis.result instead.
 */
package com.landicorp.mism35.ReaderBaseCode;

import com.landicorp.mism35.trans.CommonApis;
import com.landicorp.mism35.trans.ReaderApis;
import com.landicorp.mism35.trans.baseClass.TransOutElement;
import com.landicorp.mpos.util.ByteUtils;
import com.landicorp.mism35.trans.baseClass.StringUtil;

public class getRandomBase {

	public static interface OnGetRandom {
		public void onGetRandom(String random);
	}

	public static void getRandom(int length, OnGetRandom onGetRandom) {
		if (!CommonApis.check()) {
			ReaderApis.result.onError(CommonApis.failCode, CommonApis.failReason);
		} else {
			ReaderBaseCode.TransCallBackIMP imp = new ReaderBaseCode.TransCallBackIMP() {

				public void onTradeToApp(String outString,
						TransOutElement verifyListener) {
					super.onTradeToApp(outString, verifyListener);
					if (!ReaderBaseCode.checkResult(outString, true))
						ReaderApis.result.onError(CommonApis.failCode, CommonApis.failReason);
					else {
						// For length 8 the reply must be 20 characters: 16 hex characters of
						// random data plus the 4-character status word.
						if (outString.length() != length * 2 + 4) {
							CommonApis.failCode = "";
							CommonApis.failReason = "读取设备随机数返回数长度错";
							ReaderApis.result.onError(CommonApis.failCode, CommonApis.failReason);
						} else {
							// Takes the first length bytes as hex, leaving out the status word.
							String random = ReaderBaseCode.subString("设备随机数", outString, 0,
									length);
							onGetRandom.onGetRandom(random);
						}
					}
				}

			};
			// The requested length is written into the command as a single byte in hex.
			String command = "fff100030001"
					+ StringUtil.bytesToHexString(ByteUtils.toByteArray(length,
							1), 1) + "00";
			ReaderBaseCode.sendData(command, imp);
		}

	}
}

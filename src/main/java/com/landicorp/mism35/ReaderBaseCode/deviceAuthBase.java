/*
 * Sends a device authentication command built from a caller-supplied random value, picking the
 * step byte from isFrist, and reports a non-success status through ReaderApis.result.
 */
package com.landicorp.mism35.ReaderBaseCode;

import com.landicorp.mism35.trans.CommonApis;
import com.landicorp.mism35.trans.ReaderApis;
import com.landicorp.mism35.trans.baseClass.TransOutElement;

public class deviceAuthBase {
	public static interface OnDeviceAuth {
		public void onDeviceAuth(String authResult, String challenge);
	}

	/**
	 * appRandom is inserted into the command as hex text.
	 */
	public static void deviceAuth(boolean isFrist, String appRandom,
			OnDeviceAuth onDeviceAuth) {
		if (!CommonApis.check()) {
			ReaderApis.result.onError(CommonApis.failCode, CommonApis.failReason);
		} else {
			String command;
			ReaderBaseCode.TransCallBackIMP imp = new ReaderBaseCode.TransCallBackIMP() {

				@Override
				public void onTradeToApp(String outString,
						TransOutElement verifyListener) {
					super.onTradeToApp(outString, verifyListener);
					if (!ReaderBaseCode.checkResult(outString, true))
						ReaderApis.result.onError(CommonApis.failCode, CommonApis.failReason);
				}

			};
			// The two commands differ only in the byte after the fixed prefix, "01" when isFrist
			// is true and "02" otherwise.
			if (isFrist) {
				command = "fff10004000901" + appRandom + "00";
				ReaderBaseCode.sendData(command, imp);
			} else {
				command = "fff10004000902" + appRandom + "00";
				ReaderBaseCode.sendData(command, imp);
			}

		}
	}
}

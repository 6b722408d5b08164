/*
 * Starts a card swipe on the reader and slices the success reply into card-number parts and, for
 * the longer reply, track data. The result goes to the caller's listener; a precondition failure,
 * a non-success status or an unexpected length is reported through ReaderApis.result.
 */
package com.landicorp.mism35.ReaderBaseCode;

import com.landicorp.mism35.trans.CommonApis;
import com.landicorp.mism35.trans.ReaderApis;
import com.landicorp.mism35.trans.baseClass.TransOutElement;

public class startSwipeCardBase {

	public static interface OnStartSwipeCard {
		public void onStartSwipeCard(StartSwipeCardStru startSwipeCardStru);
	}

	public static class StartSwipeCardStru {
		public String sixNum;
		public String fourNum;
		public String track;
	}

	public static void startSwipeCard(OnStartSwipeCard startSwipeCard) {
		if (!CommonApis.check()) {
			ReaderApis.result.onError(CommonApis.failCode, CommonApis.failReason);
		} else {
			String command = "fff10002001302112233445566CCCCCCCCCCCCCCCCCCCCCCCC00";
			ReaderBaseCode.sendData(command, new ReaderBaseCode.TransCallBackIMP() {
				public void onTradeToApp(String outString,
						TransOutElement verifyListener) {
					super.onTradeToApp(outString, verifyListener);

					if (!ReaderBaseCode.checkResult(outString, true))
						ReaderApis.result.onError(CommonApis.failCode, CommonApis.failReason);
					else {
						StartSwipeCardStru info = new StartSwipeCardStru();
						// Two lengths are accepted: 14 characters (5 data bytes plus status) fills
						// only sixNum and fourNum, while 270 characters (133 bytes plus status)
						// also fills track. Any other length reports an error and returns before
						// the listener.
						if (outString.length() != 14)
							if (outString.length() != 270) {
								CommonApis.failCode = "";
								CommonApis.failReason = "读取读取二磁道信息返回长度错";
								ReaderApis.result.onError(CommonApis.failCode, CommonApis.failReason);
								return;
							} else {
								// Bytes 5 to 133 give 128 bytes, 256 hex characters; for the short
								// reply track stays null.
								info.track = ReaderBaseCode.subString(" 卡号后4位", outString, 5, 133);
							}
						// Bytes 0 to 3 are hex characters 0 to 5, and bytes 3 to 5 are characters
						// 6 to 9.
						info.sixNum = ReaderBaseCode.subString(" 卡号前6位", outString, 0, 3);
						info.fourNum = ReaderBaseCode.subString(" 卡号后4位", outString, 3, 5);
						startSwipeCard.onStartSwipeCard(info);

					}

				}

			});
		}
	}
}

/*
 * Sends fixed hex commands to the card reader through the shared TransManager singleton and
 * reports failures through ReaderApis.result. Each command method first runs CommonApis.check,
 * then passes the command and a TransCallBackIMP to sendData. On a new thread, sendData saves the
 * manager's current callback, puts the manager into reader mode and starts the transfer. When a
 * reply arrives, the base callback restores the saved callback, clears reader mode and sets the
 * state back to idle before the subclass inspects the reply with checkResult. checkResult and
 * checkTLV report problems through the static CommonApis.failCode and failReason, which callers
 * read when raising the error.
 */
package com.landicorp.mism35.ReaderBaseCode;

import com.landicorp.mism35.trans.CommonApis;
import com.landicorp.mism35.trans.ReaderApis;
import com.landicorp.mism35.trans.baseClass.ErrorMsg;
import com.landicorp.mism35.trans.baseClass.StringUtil;
import com.landicorp.mism35.trans.baseClass.TransManager;
import com.landicorp.mism35.trans.baseClass.TransOutElement;
import com.landicorp.mism35.trans.baseInterface.TransCallBack;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.TlvUtils;

import java.util.Hashtable;

public class ReaderBaseCode {

	/**
	 * Holds the TLV table parsed from the last success reply checked outside send mode, and is
	 * reset to an empty table on a non-success status so earlier data does not remain.
	 */
	public static Hashtable tHashtable = null;

	public static void deviceAuth() {
		// When the precondition check fails, its own failCode and failReason are reported and no
		// command is sent; every command method here follows this pattern.
		if (!CommonApis.check()) {
			ReaderApis.result.onError(CommonApis.failCode, CommonApis.failReason);
		} else {
			String command = "fff10004000901112233445566778800";
			sendData(command, new TransCallBackIMP() {
				public void onTradeToApp(String outString,
						TransOutElement verifyListener) {
					// The super call comes first so the manager leaves reader mode and returns to
					// idle whatever the reply holds.
					super.onTradeToApp(outString, verifyListener);
					// In send mode checkResult only inspects the trailing status word, so a
					// success reply needs no further handling here.
					if (!checkResult(outString, true))
						ReaderApis.result.onError(CommonApis.failCode, CommonApis.failReason);
				}
			});
		}
	}

	public static void externalAuth() {
		if (!CommonApis.check()) {
			ReaderApis.result.onError(CommonApis.failCode, CommonApis.failReason);
		} else {
			String command = "fff101010008C2A39740B574CA0700";
			sendData(command, new TransCallBackIMP() {
				public void onTradeToApp(String outString,
						TransOutElement verifyListener) {
					super.onTradeToApp(outString, verifyListener);
					if (!checkResult(outString, true))
						ReaderApis.result.onError(CommonApis.failCode, CommonApis.failReason);
				}
			});
		}
	}

	public static void getDeviceInfo(getDeviceInfoBase.OnGetDeviceInfo onGetDeviceInfo) {
		getDeviceInfoBase.getDeviceInfo(onGetDeviceInfo);
	}

	public static void getRandom(int length, getRandomBase.OnGetRandom onGetRandom) {
		getRandomBase.getRandom(length, onGetRandom);
	}

	public static void requestGenerateDeviceKey() {
	}

	/**
	 * Sends the same command as startSwipeCardBase.startSwipeCard but only checks the status word
	 * instead of slicing out card data.
	 */
	public static void startSwipeCard() {
		if (!CommonApis.check()) {
			ReaderApis.result.onError(CommonApis.failCode, CommonApis.failReason);
		} else {
			String command = "fff10002001302112233445566CCCCCCCCCCCCCCCCCCCCCCCC00";
			sendData(command, new TransCallBackIMP() {
				public void onTradeToApp(String outString,
						TransOutElement verifyListener) {
					super.onTradeToApp(outString, verifyListener);
					if (!checkResult(outString, true))
						ReaderApis.result.onError(CommonApis.failCode, CommonApis.failReason);
				}
			});
		}

	}

	public static void updatePrivateKey() {
	}

	public static void updatePublicKey() {
		if (!CommonApis.check()) {
			ReaderApis.result.onError(CommonApis.failCode, CommonApis.failReason);
		} else {
			String command = "fff1000500a001001F00160100111111111111111111111111111111111743920500FF8A01EF0016010011111111111111118A01EF00160100111111111111111111111111111111111743920500FF8A01EF0016010011111111111111118A01EF00160100111111111111111111111111111111111743920500FF8A01EF0016010011111111111111118A01EF0016010011111111111111111111111111111111174392050000";
			sendData(command, new TransCallBackIMP() {
				public void onTradeToApp(String outString,
						TransOutElement verifyListener) {
					super.onTradeToApp(outString, verifyListener);
					if (!checkResult(outString, true))
						ReaderApis.result.onError(CommonApis.failCode, CommonApis.failReason);
				}
			});
		}
	}

	public static void writeDeviceInfo() {
	}

	public static void writePublicKey() {
		if (!CommonApis.check()) {
			ReaderApis.result.onError(CommonApis.failCode, CommonApis.failReason);
		} else {
			String command = "fff10104008901998A01EF00160100111111111111111111111111111111111743920500FF8A01EF00160100111111111111111111111111111111111743920500FF8A01EF00160100111111111111111111111111111111111743920500FF8A01EF00160100111111111111111111111111111111111743920500FF8A01EF0016010011111111111111111111111100";
			sendData(command, new TransCallBackIMP() {
				public void onTradeToApp(String outString,
						TransOutElement verifyListener) {
					super.onTradeToApp(outString, verifyListener);
					if (!checkResult(outString, true))
						ReaderApis.result.onError(CommonApis.failCode, CommonApis.failReason);
				}
			});
		}
	}

	/**
	 * Checks outside send mode, so a success reply is also parsed into tHashtable.
	 */
	public static boolean checkResult(String result) {
		return checkResult(result, false);
	}

	/**
	 * For example, a reply "AB9000" ends in "9000" and passes, while a two-character reply fails
	 * with an empty failCode.
	 */
	public static boolean checkResult(String result, boolean isSendMode) {
		boolean checkPass = false;
		// Both failure fields are cleared first so a pass leaves them empty and an earlier failure
		// is not reported again.
		CommonApis.failCode = "";
		CommonApis.failReason = "";
		// A reply shorter than four characters cannot hold a status word, so only failReason is
		// set.
		if (result.length() < 4) {
			CommonApis.failReason = "M35\u8fd4\u56de\u6570\u636e\u957f\u5ea6\u5C0F\u4E8E4";
		} else {
			// The last four hex characters are the status word, compared case-insensitively.
			String temp = result.substring(result.length() - 4,
					result.length());
			if (temp.equalsIgnoreCase("9000")) {
				if (!isSendMode) {
					// The whole reply, status word included, is parsed, and a null result is
					// replaced by an empty table so tHashtable is not null after a successful
					// parse.
					tHashtable = TlvUtils
							.parseTLV(StringUtil.hexStringToBytes(result
									.substring(0, result.length())));
					if (tHashtable == null) {
						tHashtable = new Hashtable();
					}
				}
				checkPass = true;
			} else {
				// Any other status word becomes failCode, and ErrorMsg supplies its description.
				CommonApis.failCode = temp;
				CommonApis.failReason = ErrorMsg.getErrorDesc(temp);
				tHashtable = new Hashtable();
			}
		}

		return checkPass;
	}

	/**
	 * i and j are byte offsets into the hex string, so they are doubled: i=6, j=7 returns the two
	 * hex characters at positions 12 and 13.
	 */
	public static String subString(String info, String s, int i, int j) {
		String temp = s.substring(i * 2, j * 2);
		info = info + ":" + temp;
		return temp;
	}

	/**
	 * Returns at once; the reply is delivered later through the listener, not through a return
	 * value.
	 */
	public static void sendData(String command, TransCallBackIMP listener) {
		String info = "--------command:" + command;

		command = command.replace(" ", "");
		// The singleton is kept in a static field so recorver can restore it from any callback.
		transManager = TransManager.getInstance();
		final TransCallBackIMP listenerTemp = listener;
		final String commandTemp = command;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// swap in the reader callback; recorver() restores the previous one
				oldCallBack = transManager.transCallBack;
				transManager.readerMode = true;
				transManager.setState(TransManager.TransManagerState.STATE_WAITING_M352POSP);
				// The listener must be installed before transStart so the reply reaches it and not
				// the saved callback.
				transManager.transCallBack = listenerTemp;
				transManager.transStart(commandTemp);
			}
		}).start();

	}

	/**
	 * The callback active before the latest sendData, put back by recorver.
	 */
	static TransCallBack oldCallBack = null;
	static TransManager transManager = null;

	/**
	 * Base reply handler: every completion path calls recorver to undo sendData's changes.
	 * Subclasses override onTradeToApp and call super before inspecting the reply.
	 */
	static public class TransCallBackIMP implements TransCallBack {
		@Override
		public void onTradeStart() {
		}

		public void onTradeToApp(String outString,
				TransOutElement verifyListener) {
			recorver("onTradeToApp");
			String info = "\u8fD4\u56DE\u6570\u636E:" + outString;
		}

		@Override
		public void onTradeResult(TransOutElement paras) {
			recorver("onTradeResult");
		}

		@Override
		public void onTradeFail(int ErrorCode, String ErrorDesc) {
			// The manager is restored before the numeric error code is reported as a string.
			recorver("onTradeFail");
			ReaderApis.result.onError(String.valueOf(ErrorCode), ErrorDesc);
		}

		@Override
		public void onTradeOperMessage(String outString) {
		}

		/**
		 * Undoes sendData's three changes: it puts back the saved callback, turns off reader mode
		 * and returns the manager to idle.
		 */
		void recorver(String s) {
			String tip = "---------------------" + s;
			transManager.transCallBack = oldCallBack;
			transManager.readerMode = false;
			transManager.setState(TransManager.TransManagerState.STATE_IDLE);
		}

	}

	/**
	 * Passes only when the TLV exists and its value has at least one byte; otherwise failCode is
	 * left empty and failReason is set.
	 */
	public static boolean checkTLV(BERTLV tlv) {
		boolean checkPass = false;
		if (tlv == null) {
			CommonApis.failCode = "";
			CommonApis.failReason = "\u89E3\u6790\u8FD4\u56DEBERTLV\u4E3A\u7A7A";
		} else if (tlv.getValueBytes() == null
				|| tlv.getValueBytes().length <= 0) {
			CommonApis.failCode = "";
			CommonApis.failReason = "\u89E3\u6790BERTLV\u7684VALUE\u4E3A\u7A7A";
		} else {
			checkPass = true;
		}
		return checkPass;
	}

}

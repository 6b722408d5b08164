/*
 * Receives MiPosApis callbacks for MainActivity and drives the startup sequence. Trans type 0xFC
 * delivers terminal data, which leads either to a parameter update or to login. 0xF9 follows the
 * update and leads to login, and 0x00 signals a finished login that opens MenuActivity.
 * onTransResult takes string codes: it stores "ld02" message data for the UI handler, and acts on
 * "ld99" results.
 */
package app.taxi.other;

import android.content.Intent;

import com.landicorp.mism35.trans.MiPosApis;
import com.landicorp.mism35.trans.baseClass.TransOutElement;

import hx.bj.taxi.activity.MainActivity;
import hx.bj.taxi.activity.MenuActivity;

public class MainTransListener implements MiPosApis.IMiPosApisITF {
	final MainActivity activity;

	public MainTransListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAppResult(TransOutElement arg0) {
		Intent intent = new Intent();
		CommonUtil.logMessage(arg0.getRespCode() + "结束onAppResult = "
				+ arg0.getTransType());
		switch (arg0.getTransType()) {
		// The byte cast lets the case match the signed byte from getTransType, since 0xF9 as an
		// int literal would be 249.
		case (byte) 0xF9:
			CommonUtil.logMessage("联机");
			CommonUtil.logMessage("0xF9  = " + (byte) 0xF9);
			// The download flag is saved only for response code "00". Login is requested whatever
			// the code.
			if (arg0.getRespCode() != null && arg0.getRespCode().equals("00")) {
				CommonUtil.savePreference("TAXI", "UPDATE_DOWNLOAD_TAG",
						"true");
			}
			MiPosApis.loginTran();
			break;
		case 0x00:
			CommonUtil.logMessage("签到成功");
			intent.setClass(activity, MenuActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		// Terminal id and merchant number go into AppState before the next call, so later screens
		// can read them.
		case (byte) 0xFC:
			CommonUtil.logMessage("获得终端数据");
			AppState.terminalId = arg0.getTerminalID();
			AppState.merchantNo = arg0.getMerchantNO();
			String updateFlag = arg0.getUpdateFlag();
			CommonUtil.logMessage(updateFlag + "|" + AppState.terminalId + "|"
					+ AppState.merchantNo);
			// An update flag of "0" triggers the online parameter update. Any other value goes
			// straight to login.
			if (updateFlag.equals("0")) {
				MiPosApis.onlineUpdateTerminalPara();
			} else {
				MiPosApis.loginTran();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTransResult(String arg1, String arg0, String arg2,
			TransOutElement arg3) {
		CommonUtil.logMessage("currentState = " + MainActivity.getMode());
		CommonUtil.logMessage("arg2 = " + arg1);
		CommonUtil.logMessage("arg0 = " + arg0);
		CommonUtil.logMessage("arg1 = " + arg2);
		Intent intent = new Intent();
		if (arg0.equals("ld02")) {
			// msgData is set before message 1 is queued, so the handler sees the new text.
			AppState.msgData = arg2;
			CommonUtil.logMessage(arg2);
			MainActivity.getUiHandler(activity).sendEmptyMessage(1);
		}
		if (arg1.equals("FC") || arg1.equals("fc")) {
			;
		}
		if ((arg1.equals("F9") || arg1.equals("f9")) && arg0.equals("ld99")) {
			MiPosApis.loginTran();
		}
		if ((arg1.equals("00") || arg1.equals("00")) && arg0.equals("ld99")) {
			// The connecting flag makes sure terminal parameters are requested once even if
			// several "00"/"ld99" results arrive. MenuActivity is opened every time.
			if (!MainActivity.isConnecting()) {
				MiPosApis.getTerminalPara();
				MainActivity.setConnecting(true);
			}
			intent.setClass(activity, MenuActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}

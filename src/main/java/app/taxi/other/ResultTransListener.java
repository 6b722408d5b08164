/*
 * Receives MiPosApis callbacks for ResultActivity. onAppResult only logs the trans type.
 * onTransResult passes "ld02" message data to the activity's handler as message 3.
 */
package app.taxi.other;

import com.landicorp.mism35.trans.MiPosApis;
import com.landicorp.mism35.trans.baseClass.TransOutElement;

import hx.bj.taxi.activity.ResultActivity;

public class ResultTransListener implements MiPosApis.IMiPosApisITF {
	final ResultActivity activity;

	public ResultTransListener(ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAppResult(TransOutElement arg0) {
		CommonUtil.logMessage("结束onAppResult = "
				+ arg0.getTransType());
	}

	@Override
	public void onTransResult(String arg1, String arg0, String arg2,
			TransOutElement arg3) {
		CommonUtil.logMessage("arg2 = " + arg1);
		CommonUtil.logMessage("arg0 = " + arg0);
		CommonUtil.logMessage("arg1 = " + arg2);
		// For "ld02", arg2 is stored in AppState.msgData before message 3 is queued, so the
		// handler can read it.
		if (arg0.equals("ld02")) {
			AppState.msgData = arg2;
			CommonUtil.logMessage(arg2);
			ResultActivity.getHandler(activity).sendEmptyMessage(3);
		}

		if (arg0.equals("ld99")) {

		}
	}
}

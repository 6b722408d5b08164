/*
 * Reacts to two framework session events for a BaseActivity and ignores all others. For both
 * events, it first removes the activity's session listener and dismisses the loading dialog. Event
 * 3004 carries a JSONObject; it may save system config and calls onFrameworkReady, and for a
 * logged-in user it syncs menus and records recommendation data. Event 3005 shows an alert that
 * the server cannot be reached, whose button finishes the activity.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.FrameworkListener;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.MenuSync;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.identity.ConfigLoader;
import com.lanvelix.cyberpay.model.PaymentState;
import com.lanvelix.cyberpay.model.RecommendChecker;

import org.json.JSONObject;

final class SessionEventListener implements FrameworkListener.SessionEventListener {
	final BaseActivity activity;

	SessionEventListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public final void onSessionEvent(int event, Object eventData) {
		if (event == 3004) {
			CbFramework.removeListener(activity.sessionListener);
			LoadingDialog.dismiss();
			// eventData must be a JSONObject for this event, or the cast throws.
			JSONObject json = (JSONObject) eventData;
			if (!BaseActivity.isLoggedOut(activity)) {
				// The strings are compared exactly, so only "0.00" in either fee triggers saving
				// SYSPARAM; "0" or "0.0" does not.
				if (PaymentState.getInstance().getTotalFee().equals("0.00")
						|| PaymentState.getInstance().getPayableFee().equals("0.00")) {
					JSONObject sysConfig = json.optJSONObject("SYSPARAM");
					new ConfigLoader();
					ConfigLoader.saveConfig(sysConfig, "");
				}
			}
			// onFrameworkReady runs when logged out or coming from login; a logged-in session still
			// syncs menus below.
			if (BaseActivity.isLoggedOut(activity)
					|| BaseActivity.isFromLogin(activity)) {
				activity.onFrameworkReady();
			}
			if (!BaseActivity.isLoggedOut(activity)) {
				LogUtils.logTagged("握手成功", "发送同步菜单请求");
				MenuSync.syncMenus();
				// RECOMID from the event is stored with the payment state's time and message
				// before the recommend screen starts.
				StringUtils.saveRecommendInfo(json.optString("RECOMID"),
						PaymentState.getInstance().getStateTime(),
						PaymentState.getInstance().getStateMessage());
				RecommendChecker.getInstance().startRecommendActivity(
						activity);
			}
		} else if (event == 3005) {
			CbFramework.removeListener(activity.sessionListener);
			LoadingDialog.dismiss();
			DialogHelper.showAlertWithAction(activity,
					"无法连接到服务器，请检查网络再试...",
					new FinishDialogClickListener(this));
		}
	}
}

/*
 * Handles the logout result for an activity. Code 3012 dismisses loading, sets an empty logged-in
 * user, clears the pending intent, card payment data and login activity queue, then opens
 * MainActivity with CLEAR_TOP and finishes this activity; 3013 dismisses loading and shows a
 * failure toast; other codes do nothing.
 */
package com.lanvelix.cyberpay.common.util;

import android.app.Activity;
import android.content.Intent;

import com.lanvelix.cbframework.FrameworkListener.SessionEventListener;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.model.CardPaymentInfo;
import com.lanvelix.cyberpay.model.UserInfo;
import com.lanvelix.cyberpay.ui.MainActivity;

final class LogoutSessionListener implements SessionEventListener {
	private final Activity activity;

	LogoutSessionListener(Activity a) {
		activity = a;
	}

	@Override
	public final void onSessionEvent(int resultCode, Object resultData) {
		if (resultCode == 3012) {
			LoadingDialog.dismiss();
			GlobalState.loginUser = new UserInfo();
			GlobalState.pendingIntent = null;
			CardPaymentInfo.getInstance().reset();
			StringUtils.clearQueue(GlobalState.loginActivities);

			Intent intent = new Intent();
			intent.setClass(activity, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			activity.finish();
		} else if (resultCode == 3013) {
			LoadingDialog.dismiss();
			ToastUtil.showToastText(activity, "退出失败，请稍后重试！");
		}
	}
}

/*
 * Logs the user out from any BaseActivity. It detaches the session listener when a session is
 * active and resets the bank code when a merchant id is set. It then ends the session, returns
 * home and finishes the activity.
 */
package com.lanvelix.cyberpay.ui;

import android.text.TextUtils;
import android.view.View;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.session.SessionManager;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.StringUtils;

final class LogoutClickListener implements View.OnClickListener {
	final BaseActivity activity;

	LogoutClickListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public final void onClick(View view) {
		if (BaseActivity.isSessionActive(activity)) {
			CbFramework.removeListener(activity.sessionListener);
		}
		// cstInfoMerchantId is reset only when one is set.
		if (!TextUtils.isEmpty(GlobalState.cstInfoMerchantId)) {
			StringUtils.resetBankCode();
		}
		SessionManager.logout();
		StringUtils.navigateHome(activity);
		activity.finish();
	}
}

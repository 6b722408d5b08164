package com.lanvelix.cyberpay.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanvelix.cbframework.session.SessionManager;
import com.lanvelix.cyberpay.common.GlobalState;

final class ContextClickListener implements android.view.View.OnClickListener {
	private final Context context;

	ContextClickListener(Context activity) {
		context = activity;
	}

	@Override
	public final void onClick(View v) {
		// Bank info is cleared only when a merchant id is set; logout and restart run in every case,
		// logout first.
		if (!TextUtils.isEmpty(GlobalState.cstInfoMerchantId)) {
			StringUtils.clearBankInfo();
		}
		SessionManager.logout();
		StringUtils.restartApp(context);
	}
}

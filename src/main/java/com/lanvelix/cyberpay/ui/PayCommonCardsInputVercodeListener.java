/*
 * Passes each verification code delivered through PayCheckVercodeView.VercodeListener to setToken
 * on the SessionState singleton, so the code is kept in session state rather than on the activity.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.PayCheckVercodeView;

/**
 * @name 验证码输入监听器
 */
final class PayCommonCardsInputVercodeListener implements
		PayCheckVercodeView.VercodeListener {
	final PayCommonCardsInputActivity activity;

	PayCommonCardsInputVercodeListener(PayCommonCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCodeReceived(String vercode) {
		SessionState.getInstance().setToken(vercode);
	}
}

/*
 * Passes each code delivered through CheckVercodeView.CodeCallback to setToken on the SessionState
 * singleton, keeping it in session state rather than on the check activity.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

/**
 * @name 验证码输入监听器
 */
final class PayCreditCardsCheckVercodeListener implements
		CheckVercodeView.CodeCallback {
	final PayCreditCardsCheckActivity activity;

	PayCreditCardsCheckVercodeListener(PayCreditCardsCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCodeReceived(String vercode) {
		SessionState.getInstance().setToken(vercode);
	}
}

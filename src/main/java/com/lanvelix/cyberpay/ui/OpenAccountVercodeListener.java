/*
 * Receives the id of an SMS code request and keeps it in two places: on the activity, where
 * OpenAccountSubmitTask sends it as VAID, and as the session token.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.PayCheckVercodeView;

// Verification code sent listener
final class OpenAccountVercodeListener implements PayCheckVercodeView.VercodeListener {
	final OnlineOpenAccountActivity activity;

	OpenAccountVercodeListener(OnlineOpenAccountActivity activity) {
		this.activity = activity;
	}

	/**
	 * Verification code request ID
	 * 
	 */
	public final void onCodeReceived(String requestId) {
		activity.smsRequestId = requestId;
		SessionState.getInstance().setToken(requestId);
	}
}

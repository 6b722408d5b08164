/*
 * Stores the string reported by the code view as the session token. Unlike the open-account
 * listener, it keeps no copy on the activity.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

//Listener for receiving verification codes
final class PayCardsVercodeListener implements CheckVercodeView.CodeCallback {
	final PayCardsCheckActivity activity;

	PayCardsVercodeListener(PayCardsCheckActivity activity) {
		this.activity = activity;
	}

	public final void onCodeReceived(String responseMsg) {
		// Save in the session
		SessionState.getInstance().setToken(responseMsg);
	}
}

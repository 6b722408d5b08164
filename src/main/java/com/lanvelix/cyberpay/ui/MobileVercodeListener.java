/*
 * Verification-code callback for ASChangeMobileActivity that stores the received code id in the
 * activity's tempValue and also sets it as the token on the SessionState singleton.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

final class MobileVercodeListener implements CheckVercodeView.CodeCallback {

	final ASChangeMobileActivity activity;

	MobileVercodeListener(ASChangeMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCodeReceived(String vercodeIdString) {
		activity.tempValue = vercodeIdString;
		SessionState.getInstance().setToken(vercodeIdString);
	}
}

/*
 * When the verification-code view delivers a code id, the id is stored both as the SessionState
 * token and in the activity's vercodeToken, which BindBankCardTask later sends as VAID. Then
 * getParams is called on the view and the id is logged.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.MyCheckVercodeView;

final class BindVercodeListener implements MyCheckVercodeView.VercodeListener {
	final BandBankCardActivity activity;

	BindVercodeListener(BandBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCodeReceived(String vercodeId) {
		SessionState.getInstance().setToken(vercodeId);
		this.activity.vercodeToken = vercodeId;
		this.activity.vercodeView.getParams();
		LogUtils.logMessage("------检查手机号-------返回的vercodeId 为         ："
				+ this.activity.vercodeToken);
	}
}

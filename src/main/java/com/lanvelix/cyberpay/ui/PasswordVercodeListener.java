/*
 * Receives a verification code from PayCheckVercodeView and stores it as the shared SessionState
 * token, replacing any earlier one; ModifyPasswordTask later sends that token as VAID.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.PayCheckVercodeView;

/**
 * 验证码
 */
class PasswordVercodeListener implements PayCheckVercodeView.VercodeListener{

	final Safe_ModifyAccountPasswordActivity activity;
	
	PasswordVercodeListener(Safe_ModifyAccountPasswordActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCodeReceived(String verCode) {
		// 设置验证码
		SessionState.getInstance().setToken(verCode);
	}
	
}

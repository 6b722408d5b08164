/*
 * Callback that stores the verification code id it receives in CheckingPhoneNumberActivity.vaId
 * and writes that value to the log.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

final class PhoneVercodeIdListener implements CheckVercodeView.CodeCallback {

	final CheckingPhoneNumberActivity activity;

	PhoneVercodeIdListener(CheckingPhoneNumberActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onCodeReceived(String vercodeId) {
		activity.vaId = vercodeId;
        LogUtils.logMessage("------检查手机号-------返回的vercodeId 为         ："
				+ activity.vaId);
	}

}

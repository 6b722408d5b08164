/*
 * Listener for the confirm screen's verification code view. Each result is stored as the
 * activity's smsCode, which the transfer later sends as VAID, and is also set as the SessionState
 * token.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.PayCheckVercodeView;

final class AssetRollOutVerifyCodeCallback implements PayCheckVercodeView.VercodeListener {
    final AssetRollOutConfirmActivity activity;

    AssetRollOutVerifyCodeCallback(AssetRollOutConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCodeReceived(String result) {
        this.activity.smsCode = result;
        SessionState.getInstance().setToken(this.activity.smsCode);
    }
}

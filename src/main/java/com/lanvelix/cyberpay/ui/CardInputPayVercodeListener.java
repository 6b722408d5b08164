/*
 * Verification-code callback for the card-info screen that stores each received code as the token
 * of the shared SessionState instance. The held activity is not used here.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.PayCheckVercodeView;

final class CardInputPayVercodeListener implements PayCheckVercodeView.VercodeListener {
    final Safe_CiticCardInputInfoActivity activity;

    CardInputPayVercodeListener(Safe_CiticCardInputInfoActivity safe_citiccardinputinfoactivity) {
        activity = safe_citiccardinputinfoactivity;
    }

    @Override
    public final void onCodeReceived(String s) {
        SessionState.getInstance().setToken(s);
    }
}

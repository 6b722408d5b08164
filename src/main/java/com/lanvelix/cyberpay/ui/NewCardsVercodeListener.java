/*
 * Receives the token delivered by PayCheckVercodeView and stores it in the SessionState singleton
 * for other code to read; the activity itself is left unchanged.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.PayCheckVercodeView;

final class NewCardsVercodeListener implements PayCheckVercodeView.VercodeListener {
    final PayNewCardsInputActivity activity;

    NewCardsVercodeListener(PayNewCardsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCodeReceived(String token) {
        SessionState.getInstance().setToken(token);
    }
}

package com.lanvelix.cyberpay.ui;

import android.view.View;

final class ClearUsernameClickListener implements View.OnClickListener {

    final LoginPersonalBankActivity activity;

    ClearUsernameClickListener(final LoginPersonalBankActivity activity) {
        this.activity = activity;
    }

    /**
     * Empties only the username field; the remember state and other inputs are left as they are.
     */
    @Override
    public final void onClick(final View view) {
        activity.usernameInput.setText("");
    }
}

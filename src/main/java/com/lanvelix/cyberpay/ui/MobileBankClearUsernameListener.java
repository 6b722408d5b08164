/*
 * Click handler that empties the mobile login activity's username field, leaving password, code
 * and remember state as they are.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class MobileBankClearUsernameListener implements View.OnClickListener {
    final LoginMobileBankActivity base;

    MobileBankClearUsernameListener(LoginMobileBankActivity loginMobileBankActivity) {
        this.base = loginMobileBankActivity;
    }

    @Override
    public final void onClick(View view) {
        base.usernameEdit.setText("");
    }
}

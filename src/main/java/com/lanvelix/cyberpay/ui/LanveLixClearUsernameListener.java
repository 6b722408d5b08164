/*
 * Click handler that empties the activity's username field and leaves the password and the
 * remembered-login state as they are.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class LanveLixClearUsernameListener implements View.OnClickListener {
    final LoginLanveLixActivity activity;

    LanveLixClearUsernameListener(LoginLanveLixActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.usernameInput.setText("");
    }
}

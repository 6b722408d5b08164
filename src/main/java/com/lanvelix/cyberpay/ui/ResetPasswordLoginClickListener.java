/*
 * Leaves the password reset flow for the login screen. StringUtils.clearMessageQueue is first
 * called on GlobalState.loginActivities, and then a new LoginActivity is started.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.StringUtils;

final class ResetPasswordLoginClickListener implements View.OnClickListener
{
    final ResetPasswrodActivity activity;

    ResetPasswordLoginClickListener(ResetPasswrodActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public final void onClick(View v)
    {
        StringUtils.clearMessageQueue(GlobalState.loginActivities);
        activity.startActivity(new Intent(activity.getApplicationContext(), LoginActivity.class));
    }

}

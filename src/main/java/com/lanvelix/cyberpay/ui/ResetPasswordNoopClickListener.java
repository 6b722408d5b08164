/*
 * Click listener for the ResetPasswrodActivity screen whose onClick is empty, so a click on its
 * view does nothing.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class ResetPasswordNoopClickListener implements View.OnClickListener
{
    final ResetPasswrodActivity activity;

    ResetPasswordNoopClickListener(ResetPasswrodActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public final void onClick(View view)
    {
        
    }

}

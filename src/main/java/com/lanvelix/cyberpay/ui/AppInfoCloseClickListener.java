/*
 * Finishes the ApplicationInfoActivity given at construction whenever the attached view is
 * clicked, closing the application info screen.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class AppInfoCloseClickListener
    implements View.OnClickListener
{
    AppInfoCloseClickListener(ApplicationInfoActivity activity)
    {
        this.activity = activity;
    }

    final ApplicationInfoActivity activity;
    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}

/*
 * Closes the advertisement screen when the attached view is clicked, by finishing the
 * AdvertiseActivity passed to the constructor.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class AdvertiseCloseClickListener
    implements View.OnClickListener
{
    AdvertiseCloseClickListener(AdvertiseActivity activity)
    {
        this.activity = activity;
    }

    final AdvertiseActivity activity;
    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}

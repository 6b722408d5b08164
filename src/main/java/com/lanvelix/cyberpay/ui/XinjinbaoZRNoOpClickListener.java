/*
 * Click listener whose onClick does nothing; setting it on a view makes the view clickable while
 * ignoring taps.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class XinjinbaoZRNoOpClickListener
    implements View.OnClickListener
{
    @Override
    public final void onClick(View view)
    {
    }

    XinjinbaoZRNoOpClickListener(XinjinbaoZRActivity activity)
    {
        this.activity = activity;
    }

    final XinjinbaoZRActivity activity;
}

/*
 * Closes XinjinbaoZRActivity when the attached view is clicked, by calling finish on the activity
 * passed to the constructor.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class XinjinbaoZRFinishClickListener
    implements View.OnClickListener
{
    XinjinbaoZRFinishClickListener(XinjinbaoZRActivity activity)
    {
        this.activity = activity;
    }

    final XinjinbaoZRActivity activity;
    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}

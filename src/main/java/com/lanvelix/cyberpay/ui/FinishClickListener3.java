package com.lanvelix.cyberpay.ui;

import android.view.View;

final class FinishClickListener3
    implements View.OnClickListener
{
    FinishClickListener3(XinjinbaoZRActivity activity)
    {
        this.activity = activity;
    }

    final XinjinbaoZRActivity activity;
    @Override
    public final void onClick(View view)
    {
        // Closes the current XinjinbaoZRActivity screen.
        activity.finish();
    }
}

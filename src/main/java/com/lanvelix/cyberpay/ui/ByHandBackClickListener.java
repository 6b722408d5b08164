/*
 * Click handler that closes the XinjinbaoByHandActivity it was built with, by calling finish on
 * that activity.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class ByHandBackClickListener implements View.OnClickListener {

    ByHandBackClickListener(XinjinbaoByHandActivity activity) {
        this.activity = activity;
    }

    final XinjinbaoByHandActivity activity;

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}

/*
 * Click handler for XinjinbaoAutoInfoActivity whose onClick body is empty, so a click on its view
 * has no effect.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class XinjinbaoAutoInfoNoopClickListener implements View.OnClickListener {

    XinjinbaoAutoInfoNoopClickListener(XinjinbaoAutoInfoActivity activity) {
        this.activity = activity;
    }

    final XinjinbaoAutoInfoActivity activity;

    @Override
    public final void onClick(View view)
    {
    }
}

/*
 * Click handler bound to a XinjinbaoByHandInfoActivity. Its onClick body is empty, so a click on
 * its view does nothing.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class ByHandInfoNoopClickListener implements View.OnClickListener {

    ByHandInfoNoopClickListener(XinjinbaoByHandInfoActivity activity) {
        this.activity = activity;
    }

    final XinjinbaoByHandInfoActivity activity;

    @Override
    public final void onClick(View view)
    {
    }
}

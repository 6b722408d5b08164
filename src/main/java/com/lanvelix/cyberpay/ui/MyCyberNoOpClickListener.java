/*
 * Click listener that does nothing on click; it only holds the MyCyberActivity it was created
 * with.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class MyCyberNoOpClickListener implements View.OnClickListener {

    final MyCyberActivity activity;

    MyCyberNoOpClickListener(MyCyberActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {

    }
}

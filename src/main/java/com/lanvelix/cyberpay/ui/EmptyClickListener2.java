package com.lanvelix.cyberpay.ui;

import android.view.View;

final class EmptyClickListener2 implements View.OnClickListener {

    final MyCyberActivity activity;

    EmptyClickListener2(MyCyberActivity activity) {
        this.activity = activity;
    }


    /**
     * A click on this listener does nothing.
     */
    @Override
    public final void onClick(View v) {

    }
}

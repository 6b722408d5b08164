package com.lanvelix.cyberpay.ui;

import android.view.View;

final class MainActionClickListener implements View.OnClickListener{

    final MainPayActivity activity;

    MainActionClickListener(MainPayActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {
        // All handling is left to the activity's handleNext.
        MainPayActivity.handleNext(activity);
    }
}

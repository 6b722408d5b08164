package com.lanvelix.cyberpay.ui;

import android.view.View;

final class SubjectAppListCloseListener implements View.OnClickListener {
    final SubjectAppListActivity activity;

    SubjectAppListCloseListener(SubjectAppListActivity paramSubjectAppListActivity) {
        this.activity = paramSubjectAppListActivity;
    }

    @Override
    public final void onClick(View paramView) {
        // Closing only finishes this activity. No result is set for the caller.
        this.activity.finish();
    }
}

/*
 * Reloads both of CyberApplicationActivity's lists. It empties them and notifies both adapters so
 * the screen shows empty lists, then starts the subject-recommend and hot-application loads.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    RefreshClickListener(CyberApplicationActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.subjectItems.clear();
        activity.hotItems.clear();
        activity.subjectAdapter.notifyDataSetChanged();
        activity.hotAdapter.notifyDataSetChanged();
        activity.loadSubjectRecommend();
        activity.loadHotApplications();
    }

    private final CyberApplicationActivity activity;
}

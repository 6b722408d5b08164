/*
 * Maps the GroupView pull gestures onto the taxi record activity: pulling down calls
 * restorePendingGroups, and pulling up calls collapseLaterGroups with the selectedGroup that
 * TaxiPayRecordGroupExpandListener also updates.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.ui.widget.pull.view.GroupView;

final class TaxiPayRecordGroupScrollListener implements GroupView.OnPullListener {
    final TaxiPayRecordActivity activity;

    TaxiPayRecordGroupScrollListener(TaxiPayRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPullDown() {
        this.activity.restorePendingGroups();
    }

    @Override
    public final void onPullUp() {
        this.activity.collapseLaterGroups(this.activity.selectedGroup);
    }
}

/*
 * Forwards a group click in the taxi record GroupView to the activity's queryGroup with the group
 * position, then returns false from onGroupClick.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.ui.widget.pull.view.GroupView;

final class TaxiPayRecordGroupClickListener implements GroupView.OnGroupClickListener {
    final TaxiPayRecordActivity activity;

    TaxiPayRecordGroupClickListener(TaxiPayRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onGroupClick(int groupPosition) {
        this.activity.queryGroup(groupPosition);
        return false;
    }
}

/*
 * When the GroupView reports a child position inside a group's loaded records, sets selectedGroup
 * to the next group and expands that group if it is not already open.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.model.MonthlyBill;
import com.lanvelix.cyberpay.ui.widget.pull.view.GroupView;

final class TaxiPayRecordGroupExpandListener implements GroupView.OnChildPositionListener {
    final TaxiPayRecordActivity activity;

    TaxiPayRecordGroupExpandListener(TaxiPayRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChildPosition(int groupPosition, int childPosition) {
        if ((groupPosition == -1) || (childPosition == -1) || (groupPosition >= this.activity.groups.size()))
            return;
        int billIndex = ((MonthlyBill) this.activity.groups.get(groupPosition)).getBillIndex();
        int recordCount = ((MonthlyBill) this.activity.groups.get(groupPosition)).getRecordCount();
        // The report is ignored when billIndex is -1, when recordCount is below billIndex, or when
        // childPosition lies past recordCount. For example, with 5 records, childPosition 5 is
        // skipped and 4 goes on.
        if ((billIndex == -1) || (recordCount < billIndex) || (recordCount < childPosition + 1))
            return;
        // only the first groups open their successor automatically
        if (groupPosition < 2) {
            this.activity.selectedGroup = (groupPosition + 1);
            if (!this.activity.groupView
                    .isGroupExpanded(this.activity.selectedGroup))
                this.activity.expandGroupAt(this.activity.selectedGroup);
        }
    }
}

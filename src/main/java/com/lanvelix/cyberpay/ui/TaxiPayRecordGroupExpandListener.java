package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.model.MonthlyBill;
import com.lanvelix.cyberpay.ui.widget.pull.view.GroupView;

final class TaxiPayRecordGroupExpandListener implements GroupView.OnChildPositionListener {
    final TaxiPayRecordActivity activity;

    TaxiPayRecordGroupExpandListener(TaxiPayRecordActivity paramTaxiPayRecordActivity) {
        this.activity = paramTaxiPayRecordActivity;
    }

    @Override
    public final void onChildPosition(int paramInt1, int paramInt2) {
        // A -1 for either position, or a group index past groups, ignores the event.
        if ((paramInt1 == -1) || (paramInt2 == -1) || (paramInt1 >= this.activity.groups.size()))
            return;
        int i = ((MonthlyBill) this.activity.groups.get(paramInt1)).getBillIndex();
        int j = ((MonthlyBill) this.activity.groups.get(paramInt1)).getRecordCount();
        // Also ignored when the bill index is -1, the record count is below it, or the child lies
        // past the record count.
        if ((i == -1) || (j < i) || (j < paramInt2 + 1))
            return;
        // only the first groups open their successor automatically
        if (paramInt1 < 2) {
            // Group 0 selects group 1 and group 1 selects group 2. The group is expanded only if
            // not already open.
            this.activity.selectedGroup = (paramInt1 + 1);
            if (!this.activity.groupView
                    .isGroupExpanded(this.activity.selectedGroup))
                this.activity.expandGroupAt(this.activity.selectedGroup);
        }
    }
}

package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.ui.widget.pull.view.GroupView;

final class TaxiPayRecordGroupClickListener implements GroupView.OnGroupClickListener {
    final TaxiPayRecordActivity activity;

    TaxiPayRecordGroupClickListener(TaxiPayRecordActivity paramTaxiPayRecordActivity) {
        this.activity = paramTaxiPayRecordActivity;
    }

    @Override
    public final boolean onGroupClick(int paramInt) {
        // Each tap queries that group's records. The method always returns false to GroupView.
        this.activity.queryGroup(paramInt);
        return false;
    }
}

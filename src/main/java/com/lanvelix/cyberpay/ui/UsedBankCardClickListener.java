package com.lanvelix.cyberpay.ui;

import android.os.Bundle;
import android.view.View;

import com.lanvelix.cyberpay.common.GlobalState;

final class UsedBankCardClickListener implements View.OnClickListener {

    final MainPayActivity activity;

    UsedBankCardClickListener(final MainPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        GlobalState.isPickingPayCard = true;
        final Bundle data = new Bundle();
        // viewtype is 1 when orderInfo is empty or payKind is 1, else 3. The page opens with
        // request code 1001.
        if ("".equals(activity.orderInfo) || GlobalState.payKind == 1) {
            data.putInt("viewtype", 1);
        } else {
            data.putInt("viewtype", 3);
        }

        activity.startPage(UsedBankCardListActivity.class, data, true, 1001);
    }
}

/*
 * Opens UsedBankCardListActivity to pick a pay card, with request code 1001 and a viewtype of 3
 * when GlobalState.cardList has cards or 2 when it is empty.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Bundle;
import android.view.View;

import com.lanvelix.cyberpay.common.GlobalState;

final class OpenBankCardListClickListener implements View.OnClickListener {
    final MainPayActivity activity;

    OpenBankCardListClickListener(MainPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Set before startPage, so the flag is already true when the card list page opens.
        GlobalState.isPickingPayCard = true;
        Bundle arguments = new Bundle();
        if (GlobalState.cardList.size() > 0) {
            arguments.putInt("viewtype", 3);
        } else {
            arguments.putInt("viewtype", 2);
        }
        this.activity.startPage(UsedBankCardListActivity.class, arguments, true, 1001);
    }
}

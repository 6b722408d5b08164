/*
 * Done handler for the payment result screen: it opens the transaction detail, clears the shared
 * payment state in GlobalState, OrderSession and TransactionInfo, and finishes every activity
 * tracked by ActivityStackManager before finishing this one.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ActivityStackManager;
import com.lanvelix.cyberpay.model.OrderSession;
import com.lanvelix.cyberpay.model.TransactionInfo;

final class PayResultDoneClickListener implements View.OnClickListener {
    final PayResultActivity activity;

    PayResultDoneClickListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // openTransDetail runs before anything is cleared, while the card, order and transaction
        // data are still set.
        PayResultActivity.openTransDetail(activity);
        GlobalState.currentCard = null;
        GlobalState.targetCard = null;
        GlobalState.pendingIntent = null;
        GlobalState.cardList.clear();
        GlobalState.payKind = 0;
        OrderSession.getInstance().reset();
        TransactionInfo.getInstance().clear();
        ActivityStackManager.getInstance();
        ActivityStackManager.finishAll();
        GlobalState.pendingIntent = null;
        activity.finish();
    }
}

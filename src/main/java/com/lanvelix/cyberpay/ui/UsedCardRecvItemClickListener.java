/*
 * Handles a tap on the received-history card list. The PayOrder at that position in qrcodeCards
 * goes into an Intent with cardtype rcvhis and bankInfo, and the activity finishes with that
 * result.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import com.lanvelix.cyberpay.model.PayOrder;

final class UsedCardRecvItemClickListener implements AdapterView.OnItemClickListener {

    UsedCardRecvItemClickListener(UsedCardListForQrcodeActivity activity) {
        this.activity = activity;
    }

    final UsedCardListForQrcodeActivity activity;

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
        PayOrder paycard = (PayOrder)activity.qrcodeCards.get(position);
        Intent intent = new Intent();
        intent.putExtra("cardtype", "rcvhis");
        intent.putExtra("bankInfo", paycard);
        activity.finishWithResult(intent);
    }
}

/*
 * Handles a tap on the common used-card list. The PayOrder at the tapped position in usedCards is
 * returned to the caller through finishWithResult, with cardtype set to common and the card under
 * bankInfo.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.model.PayOrder;

final class UsedCardCommonItemClickListener implements AdapterView.OnItemClickListener {

    UsedCardCommonItemClickListener(UsedCardListForQrcodeActivity activity) {
        this.activity = activity;
    }

    final UsedCardListForQrcodeActivity activity;

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
        // position must lie within usedCards, or get throws. The tapped list's rows must therefore
        // line up with usedCards.
        PayOrder paycard = (PayOrder)activity.usedCards.get(position);
        // Only the "common" path clears isPickingPayCard before returning the card.
        GlobalState.isPickingPayCard = false;
        Intent intent = new Intent();
        intent.putExtra("cardtype", "common");
        intent.putExtra("bankInfo", paycard);
        activity.finishWithResult(intent);
    }
}

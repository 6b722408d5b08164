/*
 * Returns the tapped card from the supported-card list activity to its caller. The PayOrder at
 * that row of usedCards goes into an Intent under "bankInfo" with cardtype "common", and
 * finishWithResult passes it back.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanvelix.cyberpay.model.PayOrder;

final class SupportCardItemClickListener implements
    AdapterView.OnItemClickListener
{
    final UsedBankCardSupportListActivity activity;
    
    SupportCardItemClickListener(UsedBankCardSupportListActivity usedbankcardlist)
    {
        activity = usedbankcardlist;
    }
    
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {

    	PayOrder card = activity.usedCards.get(i);
        Intent intent = new Intent();
        intent.putExtra("cardtype", "common");
        intent.putExtra("bankInfo", card);
        activity.finishWithResult(intent);
    }
}

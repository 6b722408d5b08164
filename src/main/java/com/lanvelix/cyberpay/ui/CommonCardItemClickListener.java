/*
 * Returns the tapped row of the activity's used-card list to its caller. The chosen PayOrder goes
 * into an Intent under "bankInfo" with cardtype "common", and finishWithResult passes that Intent
 * back.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanvelix.cyberpay.model.PayOrder;

final class CommonCardItemClickListener implements
    AdapterView.OnItemClickListener
{
    final UsedBankCardListActivity activity;
    
    CommonCardItemClickListener(UsedBankCardListActivity usedbankcardlist)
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

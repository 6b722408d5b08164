/*
 * Returns the tapped row of the activity's personal card list to the caller. The PayOrder at that
 * position goes into an Intent as "bankInfo" with cardtype "personal", and finishWithResult passes
 * it back.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanvelix.cyberpay.model.PayOrder;

final class PersonalCardItemClickListener implements
    AdapterView.OnItemClickListener
{
    final UsedBankCardListActivity activity;
    
    PersonalCardItemClickListener(UsedBankCardListActivity usedbankcardlist)
    {
        activity = usedbankcardlist;
    }
    
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {

        
    	PayOrder card = activity.personalCards.get(i);
        
        Intent intent = new Intent();
        intent.putExtra("cardtype", "personal");
        intent.putExtra("bankInfo", card);
        activity.finishWithResult(intent);
    }
}

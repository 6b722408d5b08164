/*
 * Item handler for the signed-card list: it selects the tapped card, returns it to the caller as
 * the "bankInfo" extra with result code -1 (Activity.RESULT_OK), and closes the screen.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class PersonBankCardsItemClickListener implements AdapterView.OnItemClickListener {
    final PayPersonBankCardsActivity activity;

    PersonBankCardsItemClickListener(PayPersonBankCardsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The extra is read from activity.selectedCard only after selectCard returns.
        PayPersonBankCardsActivity.selectCard(activity, position);
        Intent intent = new Intent();
        intent.putExtra("bankInfo", activity.selectedCard);
        activity.setResult(-1, intent);
        activity.finish();
    }
}

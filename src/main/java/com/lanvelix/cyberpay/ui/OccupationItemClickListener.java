/*
 * Item-click handler for the occupation list. It takes the AuthToken at the clicked position from
 * activity.occupations, returns it as the "occupation" extra with result code 20, and closes the
 * screen. The position indexes occupations directly, so that list must be in the adapter's order.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import com.lanvelix.cyberpay.model.AuthToken;

final class OccupationItemClickListener implements AdapterView.OnItemClickListener {
    final Safe_IdentitySelectOccupationActivity activity;

    OccupationItemClickListener(Safe_IdentitySelectOccupationActivity safe_identityselectoccupationactivity) {
        activity = safe_identityselectoccupationactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        AuthToken authtoken = (AuthToken)activity.occupations.get(i);
        Intent intent = new Intent();
        intent.putExtra("occupation", authtoken);
        activity.setResult(20, intent);
        activity.finish();
    }
}

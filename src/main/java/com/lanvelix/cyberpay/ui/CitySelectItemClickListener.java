/*
 * Item-click handler for the city list. It takes the Credential at the clicked position from
 * activity.cities, returns it to the caller as the "city" extra with result code 10, and closes
 * the screen. The position is used directly as an index into cities, so that list must match the
 * adapter's order.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import com.lanvelix.cyberpay.model.Credential;

final class CitySelectItemClickListener implements AdapterView.OnItemClickListener {
    final Safe_IdentitySelectCityActivity activity;

    CitySelectItemClickListener(Safe_IdentitySelectCityActivity safe_identityselectcityactivity) {
        activity = safe_identityselectcityactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Credential credential = (Credential)activity.cities.get(i);
        Intent intent = new Intent();
        intent.putExtra("city", credential);
        activity.setResult(10, intent);
        activity.finish();
    }
}

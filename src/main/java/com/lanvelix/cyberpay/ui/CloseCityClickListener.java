/*
 * Click handler that closes the city picker without changing GlobalState or the stored
 * "currentcity" preference.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class CloseCityClickListener implements View.OnClickListener
{
    final SelectCityActivity activity;
    
    CloseCityClickListener(SelectCityActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}

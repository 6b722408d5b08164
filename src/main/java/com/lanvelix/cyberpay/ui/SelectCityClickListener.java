/*
 * Opens SelectCityActivity from ApplicationListActivity when the bound view is clicked, using the
 * activity's stored context; the list activity stays on the back stack beneath it.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;

final class SelectCityClickListener implements View.OnClickListener
{
    final ApplicationListActivity activity;

    SelectCityClickListener(ApplicationListActivity activity)
    {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(activity.context, SelectCityActivity.class);
        activity.startActivity(intent);

    }
}

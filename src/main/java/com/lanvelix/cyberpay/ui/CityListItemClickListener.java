/*
 * Handles a tap on a city search result: the row's text becomes the current city in GlobalState
 * and in preferences, then the picker closes.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.PreferenceUtils;
import com.lanvelix.cyberpay.model.ConfigManager;

final class CityListItemClickListener implements AdapterView.OnItemClickListener
{
    final SelectCityActivity activity;
    
    CityListItemClickListener(SelectCityActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        ConfigManager.getInstance().getSecondaryConfig().onDone();
        GlobalState.cityName = activity.searchAdapter.getItem(position)
                .toString();
        // The grouped-list child click writes the same "currentcity" key, so whichever path runs
        // last decides the stored city.
        PreferenceUtils.putPref("currentcity", GlobalState.cityName);
        
        // 返回城市
        activity.finish();
    }
}

/*
 * Handles a tap on a city inside the grouped, expandable city list. It calls onDone on the
 * secondary config, stores the chosen entry as the current city in GlobalState and the
 * "currentcity" preference, then closes the picker.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.PreferenceUtils;
import com.lanvelix.cyberpay.model.ConfigManager;
import com.lanvelix.cyberpay.model.MerchantInfo;
import com.lanvelix.cyberpay.model.OptionList;

final class SelectCityChildClickListener implements ExpandableListView.OnChildClickListener
{
    final SelectCityActivity activity;
    
    SelectCityChildClickListener(SelectCityActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id)
    {
        ConfigManager.getInstance().getSecondaryConfig().onDone();
        // groups must hold OptionList objects whose entries are MerchantInfo, or these casts throw
        // ClassCastException.
        OptionList option = ((OptionList) activity.groups
                .get(groupPosition));
        MerchantInfo item = (MerchantInfo) option.getEntries()
                .get(childPosition);
        // The city name stored is the value returned by getMerchantNo on the tapped entry.
        GlobalState.cityName = item.getMerchantNo();
        PreferenceUtils.putPref("currentcity", GlobalState.cityName);
        
        // 返回城市
        activity.finish();
        // Returning false reports the click as not consumed.
        return false;
    }
}

/*
 * Handles a tap on a city inside a letter group. It calls onDone on the secondary config, takes
 * the city at group i, child j of cityGroups, saves its name globally and in preferences, then
 * closes the picker.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.PreferenceUtils;
import com.lanvelix.cyberpay.model.ConfigManager;
import com.lanvelix.cyberpay.model.MerchantInfo;
import com.lanvelix.cyberpay.model.OptionList;

final class OpenAccountCityChildClickListener implements ExpandableListView.OnChildClickListener {
	final OpenAccountSelectCityActivity activity;

	OpenAccountCityChildClickListener(OpenAccountSelectCityActivity activity) {
		this.activity = activity;
	}

	public final boolean onChildClick(ExpandableListView expandablelistview,
			View view, int i, int j, long l) {
		ConfigManager.getInstance().getSecondaryConfig().onDone();

		MerchantInfo menuInfo = (MerchantInfo) ((OptionList) activity.cityGroups.get(i))
				.getEntries().get(j);
		// getMerchantNo holds the city name, because CityListLoader stores CITYNAME there.
		GlobalState.cityName = menuInfo.getMerchantNo();
		PreferenceUtils.putPref("currentcity", GlobalState.cityName);
		activity.finish();
		// Returning false reports the click to the ExpandableListView as not consumed.
		return false;
	}
}

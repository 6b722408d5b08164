/*
 * Handles a tap on a search result. After onDone on the secondary config, the toString of the
 * tapped adapter item becomes the global city name and is saved under the "currentcity"
 * preference, then the picker closes. This is the same end state as choosing a city from the
 * grouped list.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.PreferenceUtils;
import com.lanvelix.cyberpay.model.ConfigManager;

final class OpenAccountCitySearchResultClickListener implements AdapterView.OnItemClickListener {
	final OpenAccountSelectCityActivity activity;

	OpenAccountCitySearchResultClickListener(OpenAccountSelectCityActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int i, long l) {
		ConfigManager.getInstance().getSecondaryConfig().onDone();
		GlobalState.cityName = activity.resultAdapter.getItem(i).toString();
		PreferenceUtils.putPref("currentcity", GlobalState.cityName);
		activity.finish();
	}
}

/*
 * Returns a city chosen from the search result list: the string form of the item at the clicked
 * position becomes cityName and is sent with the activity's provinceName under RESULT_OK before
 * finishing.
 */
package com.lanvelix.cyberpay.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class CityItemClickListener implements AdapterView.OnItemClickListener {
	
	final OnLineOpenAccountSelectCityActivity activity;
	
	CityItemClickListener(final OnLineOpenAccountSelectCityActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Takes the item's string form rather than a BankInfo, unlike the grouped-list listener.
		String cityName = activity.resultAdapter.getItem(position).toString();
		Intent intent = new Intent();
		intent.putExtra("provinceName", activity.provinceName);
		intent.putExtra("cityName", cityName);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}

/*
 * Returns a city picked from the grouped list. The group and child positions locate a BankInfo,
 * and its bank code, which LoadCitiesTask fills with CITYNAME, goes back as cityName together with
 * the activity's provinceName under RESULT_OK.
 */
package com.lanvelix.cyberpay.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.lanvelix.cyberpay.model.BankInfo;
import com.lanvelix.cyberpay.model.ListResult;

final class CityChildClickListener implements ExpandableListView.OnChildClickListener {
	
	final OnLineOpenAccountSelectCityActivity activity;
	
	CityChildClickListener(final OnLineOpenAccountSelectCityActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		ListResult group = (ListResult) activity.groups.get(groupPosition);
		BankInfo city = (BankInfo) group.getItems().get(childPosition);
		
		Intent intent = new Intent();
		intent.putExtra("provinceName", activity.provinceName);
		intent.putExtra("cityName", city.getBankCode());
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		
		// Returning false leaves the click unconsumed; the activity is finishing anyway.
		return false;
	}
}

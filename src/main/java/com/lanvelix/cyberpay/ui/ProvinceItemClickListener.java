/*
 * Opens city selection for a province chosen from the search results. It sends the clicked item's
 * string form as provinceName and starts the city activity with request code 1, the same code the
 * grouped list uses.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ProvinceItemClickListener implements AdapterView.OnItemClickListener {
	
	final OnLineOpenAccountSelectProvinceActivity activity;
	
	ProvinceItemClickListener(final OnLineOpenAccountSelectProvinceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		String province = activity.resultAdapter.getItem(position).toString();
		Intent intent = new Intent();
		intent.putExtra("provinceName", province);
		intent.setClass(activity.context, OnLineOpenAccountSelectCityActivity.class);
		activity.startActivityForResult(intent, 1);
	}
}

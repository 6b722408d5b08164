/*
 * Opens city selection for a province picked from the grouped list. The group and child positions
 * locate a MessageInfo, whose code is sent as provinceName to OnLineOpenAccountSelectCityActivity,
 * started for a result with request code 1.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.lanvelix.cyberpay.model.MenuGroup;
import com.lanvelix.cyberpay.model.MessageInfo;

final class ProvinceChildClickListener implements ExpandableListView.OnChildClickListener {
	
	final OnLineOpenAccountSelectProvinceActivity activity;
	
	ProvinceChildClickListener(OnLineOpenAccountSelectProvinceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		MenuGroup group = (MenuGroup) activity.groups.get(groupPosition);
		MessageInfo province = (MessageInfo) group.getItems().get(childPosition);

		Intent intent = new Intent();
		intent.putExtra("provinceName", province.getCode());
		intent.setClass(activity.context, OnLineOpenAccountSelectCityActivity.class);
		activity.startActivityForResult(intent, 1);
		
		// Unlike the city listener, this activity stays open and waits for the city result.
		return false;
	}
}

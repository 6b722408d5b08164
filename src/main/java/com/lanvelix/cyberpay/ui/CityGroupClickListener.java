/*
 * Consumes every group header click by returning true, so the expandable city list does not expand
 * or collapse groups on tap.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import android.widget.ExpandableListView;

final class CityGroupClickListener implements ExpandableListView.OnGroupClickListener {
	
	final OnLineOpenAccountSelectCityActivity activity;
	
	CityGroupClickListener(final OnLineOpenAccountSelectCityActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}
}

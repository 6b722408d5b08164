/*
 * Returns true for every group header click, consuming it so the expandable province list never
 * expands or collapses groups on tap.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import android.widget.ExpandableListView;

final class ProvinceGroupClickListener implements ExpandableListView.OnGroupClickListener {
	final OnLineOpenAccountSelectProvinceActivity activity;
	
	ProvinceGroupClickListener(final OnLineOpenAccountSelectProvinceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}
}

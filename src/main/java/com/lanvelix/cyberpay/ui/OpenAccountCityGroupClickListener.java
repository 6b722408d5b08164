/*
 * Makes the city group headers in the expandable list ignore taps.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import android.widget.ExpandableListView;

// Group click listener
final class OpenAccountCityGroupClickListener implements ExpandableListView.OnGroupClickListener {
	final OpenAccountSelectCityActivity activity;

	OpenAccountCityGroupClickListener(OpenAccountSelectCityActivity activity) {
		this.activity = activity;
	}

	// Do nothing when clicked
	public final boolean onGroupClick(ExpandableListView expandablelistview, View view, int i,long l) {
		// Returning true marks the click as handled, so ExpandableListView skips its own expand or
		// collapse and the groups stay as they are.
		return true;
	}
}

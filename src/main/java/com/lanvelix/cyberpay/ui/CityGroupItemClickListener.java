/*
 * Maps a tap on the letter index of OpenAccountSelectCityActivity to a city group, through
 * letterAt and then findGroupIndex.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import android.widget.AdapterView;

final class CityGroupItemClickListener implements AdapterView.OnItemClickListener {
	final OpenAccountSelectCityActivity activity;

	CityGroupItemClickListener(OpenAccountSelectCityActivity activity) {
		this.activity = activity;
	}

	// Jump the expandable list to the group of the tapped index letter
	public final void onItemClick(AdapterView<?> parent, View view, int index,long id) {
		{
			String letter = OpenAccountSelectCityActivity.letterAt(index);
			int groupIndex = activity.findGroupIndex(letter);
			// A result of -1 leaves the list where it is, so tapping a letter that has no group
			// does nothing.
			if (groupIndex != -1) {
				activity.expandList.setSelectedGroup(groupIndex);
			}
		}
	}
}

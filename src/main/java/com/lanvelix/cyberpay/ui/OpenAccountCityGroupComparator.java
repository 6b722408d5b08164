/*
 * Orders city groups by title with String.compareTo, so single-letter titles sort alphabetically,
 * "A" before "B". A null title throws NullPointerException.
 */
package com.lanvelix.cyberpay.ui;

import java.util.Comparator;

import com.lanvelix.cyberpay.model.OptionList;

final class OpenAccountCityGroupComparator implements Comparator {
	final OpenAccountSelectCityActivity activity;

	OpenAccountCityGroupComparator(OpenAccountSelectCityActivity activity) {
		this.activity = activity;
	}

	public final int compare(Object first, Object second) {
		OptionList cg1 = (OptionList) first;
		OptionList cg2 = (OptionList) second;
		return cg1.getTitle().compareTo(cg2.getTitle());
	}
}

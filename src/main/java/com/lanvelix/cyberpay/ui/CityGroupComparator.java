/*
 * Orders city groups by their code, the first-letter title, using String.compareTo; for example A
 * sorts before B, and an empty title sorts before both.
 */
package com.lanvelix.cyberpay.ui;

import java.util.Comparator;

import com.lanvelix.cyberpay.model.ListResult;

final class CityGroupComparator implements Comparator<Object> {
	
	final OnLineOpenAccountSelectCityActivity activity;
	
	CityGroupComparator(final OnLineOpenAccountSelectCityActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final int compare(Object lhs, Object rhs) {
		ListResult l = (ListResult) lhs;
		ListResult r = (ListResult) rhs;
		return l.getCode().compareTo(r.getCode());
	}
}

/*
 * Orders province groups by menu name, the letter that ProvinceListLoader assigns, using
 * String.compareTo, so "A" sorts before "B". A null name throws.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.model.MenuGroup;

import java.util.Comparator;

final class ProvinceGroupComparator implements Comparator {
	final OnLineOpenAccountSelectProvinceActivity activity;

	ProvinceGroupComparator(OnLineOpenAccountSelectProvinceActivity activity) {
		this.activity = activity;
	}

	public final int compare(Object first, Object second) {
		MenuGroup menu1 = (MenuGroup) first;
		MenuGroup menu2 = (MenuGroup) second;

		return menu1.getMenuName().compareTo(menu2.getMenuName());
	}
}

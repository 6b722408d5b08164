/*
 * Compares the batch numbers that CityListLoader fills from IDXNO as integers, not as text. For
 * example, "12" against "3" gives 12 - 3 = 9, so "3" sorts first. A non-numeric value makes
 * parseInt throw out of the sort.
 */
package com.lanvelix.cyberpay.ui;

import java.util.Comparator;

import com.lanvelix.cyberpay.model.MerchantInfo;

// Sorts cities by their index number
final class CityComparator implements Comparator {
	final OpenAccountSelectCityActivity activity;

	CityComparator(OpenAccountSelectCityActivity activity) {
		this.activity = activity;
	}

	public final int compare(Object first, Object second) {
		MerchantInfo city1 = (MerchantInfo) first;
		MerchantInfo city2 = (MerchantInfo) second;

		return Integer.parseInt(city1.getBatchNo())
				- Integer.parseInt(city2.getBatchNo());

	}
}

/*
 * Orders OptionList letter groups by title with String.compareTo, which compares character codes,
 * so "A" sorts before "B" and upper case sorts before lower case.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.model.OptionList;

import java.util.Comparator;

final class CityNameComparator implements Comparator {
    final SelectCityActivity activity;

    CityNameComparator(SelectCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        return ((OptionList) o1).getTitle().compareTo(((OptionList) o2).getTitle());
    }
}

/*
 * Orders MerchantInfo city entries by the integer parsed from getBatchNo, which CityListLoadTask
 * fills from IDXNO; for example 3 against 10 returns -7, so 3 sorts first.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.model.MerchantInfo;

import java.util.Comparator;

final class CityCodeComparator implements Comparator {
    final SelectCityActivity activity;

    CityCodeComparator(SelectCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        return Integer.parseInt(((MerchantInfo) o1).getBatchNo()) - Integer.parseInt(((MerchantInfo) o2).getBatchNo());
    }
}

/*
 * Reacts to each edit of the city search field by passing the whole current text to
 * SelectCityActivity.filterCities. The before and after callbacks do nothing, so filtering runs
 * once per change on the full string.
 */
package com.lanvelix.cyberpay.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class SelectCitySearchWatcher implements TextWatcher {
    final SelectCityActivity activity;

    SelectCitySearchWatcher(SelectCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        SelectCityActivity.filterCities(this.activity, s.toString());
    }
}

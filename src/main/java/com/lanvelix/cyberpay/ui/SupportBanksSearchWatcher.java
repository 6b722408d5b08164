/*
 * Filters the supported-bank list as the user types: after each edit, the whole current text of
 * the search field goes to PaySupportBanksActivity.filterBanks, while the other two TextWatcher
 * callbacks do nothing.
 */
package com.lanvelix.cyberpay.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class SupportBanksSearchWatcher implements TextWatcher {
    final PaySupportBanksActivity activity;

    SupportBanksSearchWatcher(PaySupportBanksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        PaySupportBanksActivity.filterBanks(activity, s.toString());
    }
}

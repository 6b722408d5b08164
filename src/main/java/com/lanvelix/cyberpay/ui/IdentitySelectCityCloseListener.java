/*
 * Click handler that finishes Safe_IdentitySelectCityActivity without calling setResult, unlike a
 * city selection, which returns result code 10.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class IdentitySelectCityCloseListener implements View.OnClickListener {
    final Safe_IdentitySelectCityActivity activity;

    IdentitySelectCityCloseListener(Safe_IdentitySelectCityActivity safe_identityselectcityactivity) {
        activity = safe_identityselectcityactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}

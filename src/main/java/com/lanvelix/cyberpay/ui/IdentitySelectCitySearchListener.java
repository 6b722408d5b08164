/*
 * Search button handler for the city screen that reads searchEdit's text and passes it unchanged
 * to Safe_IdentitySelectCityActivity.requestCityInfo.
 */
package com.lanvelix.cyberpay.ui;

import android.text.TextUtils;
import android.view.View;

final class IdentitySelectCitySearchListener implements View.OnClickListener {
    final Safe_IdentitySelectCityActivity activity;

    IdentitySelectCitySearchListener(Safe_IdentitySelectCityActivity safe_identityselectcityactivity) {
        activity = safe_identityselectcityactivity;
    }

    @Override
    public final void onClick(View view) {
        String s = activity.searchEdit.getText().toString();
        // Blank input is ignored, so requestCityInfo is never called with empty text.
        if (!TextUtils.isEmpty(s)) {
        	// TextUtils.isEmpty is false for text made only of spaces, so such input still reaches
        	// requestCityInfo as is.
        	Safe_IdentitySelectCityActivity.requestCityInfo(activity,s);
        }
    }
}

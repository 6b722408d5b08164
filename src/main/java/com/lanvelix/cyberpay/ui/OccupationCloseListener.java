/*
 * Click handler that finishes Safe_IdentitySelectOccupationActivity without setting a result,
 * unlike choosing an item, which returns result code 20.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class OccupationCloseListener implements View.OnClickListener {
    final Safe_IdentitySelectOccupationActivity activity;

    OccupationCloseListener(Safe_IdentitySelectOccupationActivity safe_identityselectoccupationactivity) {
        activity = safe_identityselectoccupationactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}

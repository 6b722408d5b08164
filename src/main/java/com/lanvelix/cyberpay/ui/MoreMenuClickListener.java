package com.lanvelix.cyberpay.ui;

import android.view.View;

final class MoreMenuClickListener implements View.OnClickListener {

    final MainActivity.LocationReceiver menuOwner;

    MoreMenuClickListener(final MainActivity.LocationReceiver menuOwner) {
        this.menuOwner = menuOwner;
    }

    /**
     * Only dismisses the warnDialog of the main activity reached through the LocationReceiver.
     */
    @Override
    public final void onClick(final View view) {
        menuOwner.mainActivity.warnDialog.dismiss();
    }
}

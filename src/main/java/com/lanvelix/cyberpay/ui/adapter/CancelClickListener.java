/*
 * Closes the dialog of the CardOperationHelper it was built with, reading that helper's
 * package-private dialog field on click.
 */
package com.lanvelix.cyberpay.ui.adapter;

import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener {
    final CardOperationHelper owner;


    CancelClickListener(CardOperationHelper owner) {
        this.owner = owner;
    }


    @Override
    public final void onClick(View view) {
        owner.dialog.dismiss();
    }
}

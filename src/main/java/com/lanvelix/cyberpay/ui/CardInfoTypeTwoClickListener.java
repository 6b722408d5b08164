/*
 * Same as the type-1 listener, except that the CvnValidDialog is created with type argument 2. A
 * new dialog is built from the card-info activity's context and shown on every click.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import com.lanvelix.cyberpay.ui.view.CvnValidDialog;

final class CardInfoTypeTwoClickListener implements View.OnClickListener {
    final Safe_CiticCardInputInfoActivity activity;

    CardInfoTypeTwoClickListener(Safe_CiticCardInputInfoActivity safe_citiccardinputinfoactivity) {
        activity = safe_citiccardinputinfoactivity;
    }

    @Override
    public final void onClick(View view) {
        CvnValidDialog cvnvaliddialog = new CvnValidDialog(activity.context, 2);
        cvnvaliddialog.show();
    }
}

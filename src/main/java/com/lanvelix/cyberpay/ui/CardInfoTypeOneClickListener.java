/*
 * On each click, builds a new CvnValidDialog from the card-info activity's context with type
 * argument 1 and shows it. The clicked view is ignored, and no earlier dialog instance is reused.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import com.lanvelix.cyberpay.ui.view.CvnValidDialog;

final class CardInfoTypeOneClickListener implements View.OnClickListener {
    final Safe_CiticCardInputInfoActivity activity;

    CardInfoTypeOneClickListener(Safe_CiticCardInputInfoActivity safe_citiccardinputinfoactivity) {
        activity = safe_citiccardinputinfoactivity;
    }

    @Override
    public final void onClick(View view) {
        CvnValidDialog cvnvaliddialog = new CvnValidDialog(activity.context, 1);
        cvnvaliddialog.show();
    }
}

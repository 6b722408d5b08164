/*
 * On each click, shows a new CvnValidDialog built on the check activity's context with argument 1.
 * The TipTwo listener passes 2 instead.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import com.lanvelix.cyberpay.ui.view.CvnValidDialog;

/**
 * @name 弹出CVN前三位提示信息
 */
final class PayCreditCardsCheckTipOneClickListener implements View.OnClickListener {
    final PayCreditCardsCheckActivity activity;

    PayCreditCardsCheckTipOneClickListener(PayCreditCardsCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CvnValidDialog dialog = new CvnValidDialog(activity.context, 1);
        dialog.show();
    }
}

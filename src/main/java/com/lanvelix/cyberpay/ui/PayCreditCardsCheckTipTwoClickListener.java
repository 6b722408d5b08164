/*
 * On each click, shows a new CvnValidDialog built on the check activity's context with argument 2.
 * The TipOne listener passes 1 instead.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import com.lanvelix.cyberpay.ui.view.CvnValidDialog;

/**
 * @name 弹出CVN后三位提示信息
 */
final class PayCreditCardsCheckTipTwoClickListener implements View.OnClickListener {
    final PayCreditCardsCheckActivity activity;

    PayCreditCardsCheckTipTwoClickListener(PayCreditCardsCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CvnValidDialog dialog = new CvnValidDialog(activity.context, 2);
        dialog.show();
    }
}

/*
 * On each click of the attached view, opens the user agreement through
 * InputValidator.openUserAgreement, using the common credit-card input screen's cardNameContext as
 * the context.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import com.lanvelix.cyberpay.common.util.InputValidator;

/**
 * @name 安全保障弹出对话框监听器
 */
final class PayCommonCreditCardsInputSecurityClickListener implements View.OnClickListener {
    final PayCommonCreditCardsInputActivity activity;

    PayCommonCreditCardsInputSecurityClickListener(PayCommonCreditCardsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        InputValidator.openUserAgreement(activity.cardNameContext);
    }
}

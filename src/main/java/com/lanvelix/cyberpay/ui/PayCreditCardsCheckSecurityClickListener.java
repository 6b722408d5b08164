/*
 * On click, opens the user agreement through InputValidator.openUserAgreement, passing the check
 * activity itself as the context rather than a separate context field.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import com.lanvelix.cyberpay.common.util.InputValidator;

/**
 * @name 安全保障弹出对话框监听器
 */
final class PayCreditCardsCheckSecurityClickListener implements View.OnClickListener {
    final PayCreditCardsCheckActivity activity;

    PayCreditCardsCheckSecurityClickListener(PayCreditCardsCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        InputValidator.openUserAgreement(activity);
    }
}

package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.StringUtils;

final class QrcodeCreateFocusListener implements View.OnFocusChangeListener {
    final MyQrcodeCreateActivity activity;

    QrcodeCreateFocusListener(MyQrcodeCreateActivity this$0) {
        this.activity = this$0;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View v, boolean hasFocus) {
        // On losing focus, the card number is checked unless isQrcodeCardPicked is set. A valid number
        // is looked up; an invalid one shows a warning and disables the amount and name
        // fields.
        if (!hasFocus) {
            if (!GlobalState.isQrcodeCardPicked) {
                if (StringUtils.isValidCardNo(StringUtils.normalizeCardNo(this.activity.cardNoEdit.getText().toString()))) {
                    MyQrcodeCreateActivity.queryCardInfo(this.activity, this.activity.cardNoEdit.getText().toString());
                    return;
                } else {
                    DialogHelper.showWarning(this.activity.context, "请输入有效的银行卡号");
                    this.activity.amountEdit.setEnabled(false);
                    this.activity.accountNameEdit.setEnabled(false);
                    return;
                }
            }
            return;
        }
        // Gaining focus always re-enables the two fields disabled above.
        this.activity.amountEdit.setEnabled(true);
        this.activity.accountNameEdit.setEnabled(true);
    }
}

package com.lanvelix.cyberpay.ui;

import android.view.View;
import android.widget.Button;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;

/**
 * @name 开通小额开关的监听器
 */
final class PayCreditCardsCheckSmallPayToggleListener implements View.OnClickListener {
    final PayCreditCardsCheckActivity activity;

    PayCreditCardsCheckSmallPayToggleListener(PayCreditCardsCheckActivity activity) {
        this.activity = activity;
    }

    /**
     * Flips GlobalState.isOpenSmallPay. The ok button is enabled exactly when the flag is true after
     * the click, and the checkbox drawable follows the flag.
     */
    @Override
    public final void onClick(View view) {
        // Logs the flag value before it is flipped.
        LogUtils.logTagged("isOpenSmallPay", GlobalState.isOpenSmallPay + "");
        if (GlobalState.isOpenSmallPay) {
            activity.smallPayButton.setBackgroundResource(R.drawable.blue_checkbox_unchecked);
            GlobalState.isOpenSmallPay = false;
            StringUtils.disableButtons(new Button[] { activity.okButton });
        } else {
            activity.smallPayButton.setBackgroundResource(R.drawable.blue_checkbox_checked);
            GlobalState.isOpenSmallPay = true;
            StringUtils.enableButton(activity.okButton);
        }
    }
}

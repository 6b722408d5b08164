/*
 * Counts down 60 seconds in one-second ticks on the view's get-code button, showing the remaining
 * seconds on each tick. When it finishes, it resets the button, restores its label and clears
 * GlobalState.vercodeSentTo.
 */
package com.lanvelix.cyberpay.ui.view;

import android.os.CountDownTimer;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.ui.R;

/**
 * 验证码倒计时器。
 * 
 */

final class VercodeCountDownTimer extends CountDownTimer {

    final CheckVercodeView view;

    VercodeCountDownTimer(final CheckVercodeView view) {
        super(60000L, 1000L);
        this.view = view;
    }

    public final void onFinish() {
        view.resetButton();

        // An empty saved label falls back to the default get-code string before it is shown.
        if (StringUtils.isEmpty(view.buttonText)) {
            view.buttonText = view.context
                    .getString(R.string.common_get_vercode);
        }

        GlobalState.vercodeSentTo = "";
        view.getCodeButton.setText(view.buttonText);
    }

    public final void onTick(final long millisUntilFinished) {
        // Integer division truncates, so 59999 milliseconds left shows 59.
        String msg = view.context.getString(
                R.string.pay_common_card_getsms_time,
                String.valueOf(millisUntilFinished / 1000));
        view.getCodeButton.setText(msg);
    }

}

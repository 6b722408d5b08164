/*
 * Counts down the send-code button of PayCheckVercodeView for one minute in one-second steps, then
 * re-enables it and restores its label.
 */
package com.lanvelix.cyberpay.ui.view;

import android.os.CountDownTimer;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.ui.R;

final class PayVercodeCountDownTimer extends CountDownTimer {
    final PayCheckVercodeView owner;

    PayVercodeCountDownTimer(PayCheckVercodeView myCheckVercodeView) {
        super(60000L, 1000L);
        owner = myCheckVercodeView;
    }

    @Override
    public final void onFinish() {
        // 恢复获取验证码按钮状态
        owner.enableSend();
        if (StringUtils.isEmpty(owner.buttonText)) {
            // An empty buttonText is replaced with the default label, and that value is kept for
            // later finishes.
            owner.buttonText = owner.context
                    .getString(R.string.common_get_vercode);
        }
        // Clears the target that the send listener stored.
        GlobalState.vercodeSentTo = "";
        owner.getCodeButton.setText(owner.buttonText);
    }

    /**
     * The seconds shown are truncated, e.g. 9800 ms left shows 9.
     */
    @Override
    public final void onTick(long millisUntilFinished) {
        // 设置获取验证码按钮倒计时状态
        owner.getCodeButton
                .setText(owner
                        .context
                        .getString(
                                R.string.pay_common_card_getsms_time,
                                new Object[] { String
                                        .valueOf(millisUntilFinished / 1000) }));
    }
}

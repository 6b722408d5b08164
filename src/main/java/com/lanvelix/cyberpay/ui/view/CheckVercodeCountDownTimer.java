/*
 * Drives the send-code button of MyCheckVercodeView through a one-minute countdown, relabelling it
 * each second and restoring it when time runs out.
 */
package com.lanvelix.cyberpay.ui.view;

import android.os.CountDownTimer;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.ui.R;

final class CheckVercodeCountDownTimer extends CountDownTimer {
    final MyCheckVercodeView owner;

    CheckVercodeCountDownTimer(MyCheckVercodeView myCheckVercodeView) {
        // 60000 ms in total with a tick every 1000 ms, so the label counts down about sixty times
        // before onFinish runs.
        super(60000L, 1000L);
        owner = myCheckVercodeView;
    }

    @Override
    public final void onFinish() {
        owner.enableSend();
        if (StringUtils.isEmpty(owner.buttonText)) {
            owner.buttonText = owner.context
                    .getString(R.string.common_get_vercode);
        }
        GlobalState.vercodeSentTo = "";
        owner.getCodeButton.setText(owner.buttonText);
    }

    @Override
    public final void onTick(long l) {
        // Integer division truncates, so 42500 ms remaining shows as 42.
        owner.getCodeButton.setText(owner.context.getString(
                R.string.pay_common_card_getsms_time,
                new Object[] { String.valueOf(l / 1000L) }));
    }
}

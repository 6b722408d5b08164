package com.lanvelix.cyberpay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.ui.R;

/**
 * 验证码输入view for top-up, transfers and card binding. A masked phone number sends the prefix
 * after lock(), otherwise the account mobile.
 */
public class MyCheckVercodeView extends CheckVercodeView {

    public MyCheckVercodeView(Context context) {
        super(context);
    }

    public MyCheckVercodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int layoutId() {
        return R.layout.my_common_check_vercode;
    }

    @Override
    View.OnClickListener newSendListener() {
        return new CheckVercodeSendListener(this);
    }

    @Override
    View.OnClickListener newHelpListener() {
        return new CheckVercodeHelpListener(this);
    }

    public final void startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new CheckVercodeCountDownTimer(this);
        }
        countDownTimer.start();
    }

    final void requestSmsVercode() {
        BackgroundTasks.execute(new VercodeRequestTask(this));
    }

    @Override
    void requestEmailVercode() {
        BackgroundTasks.execute(new EmailVercodeRequestTask(this));
    }

    public final void setPhoneEdit(EditText phoneEdit) {
        setExternalInput(phoneEdit);
    }

    public final void bindPhoneEdit(EditText phoneEdit) {
        setExternalInput(phoneEdit);
    }

    public final void setSendText(String text) {
        setButtonText(text);
    }

    /** The NEXTSERVICEID the code is for. */
    public final void setTradeCode(String code) {
        setEmail(code);
    }

    public final void enableSend() {
        resetButton();
    }

    public final void enableSendButton() {
        resetButton();
    }

    public final void enableGetCode() {
        resetButton();
    }

    public final void disableSend() {
        disableButton();
    }

    public final void disableSendButton() {
        disableButton();
    }

    public final void disableGetCode() {
        disableButton();
    }

    public final void initView() {
        cancelCountdown();
    }

    public final void refreshState() {
        cancelCountdown();
    }

    public final void reset() {
        cancelCountdown();
    }

    public final void resetCountdown() {
        cancelCountdown();
    }

    public final void setOnSendListener(VercodeListener listener) {
        setListener(listener);
    }

    public final void setOnCodeListener(VercodeListener listener) {
        setListener(listener);
    }

    public interface VercodeListener extends CodeCallback {
    }
}

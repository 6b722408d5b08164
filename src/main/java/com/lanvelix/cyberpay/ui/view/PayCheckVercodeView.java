package com.lanvelix.cyberpay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.ui.R;

/**
 * 支付验证码输入view. Until a trade code is set with setTransCode, a code request takes
 * NEXTSERVICEID and ValidationData from the order being paid (GlobalState.payKind).
 */
public class PayCheckVercodeView extends CheckVercodeView {

    boolean useValidationMap = true;

    public PayCheckVercodeView(Context context) {
        super(context);
    }

    public PayCheckVercodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int layoutId() {
        return R.layout.pay_check_vercode;
    }

    @Override
    View.OnClickListener newSendListener() {
        return new PayVercodeSendListener(this);
    }

    @Override
    View.OnClickListener newHelpListener() {
        return new PayVercodeHelpListener(this);
    }

    final void startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new PayVercodeCountDownTimer(this);
        }
        countDownTimer.start();
    }

    final void requestSmsVercode() {
        BackgroundTasks.execute(new PayVercodeRequestTask(this));
    }

    @Override
    void requestEmailVercode() {
        BackgroundTasks.execute(new PayEmailVercodeRequestTask(this));
    }

    public final void setPhoneEdit(EditText phoneEdit) {
        setExternalInput(phoneEdit);
    }

    public final void bindPhoneField(EditText phoneEdit) {
        setExternalInput(phoneEdit);
    }

    public final void bindPhoneEditText(EditText phoneEdit) {
        setExternalInput(phoneEdit);
    }

    public final void setObtainText(String text) {
        setButtonText(text);
    }

    /** The NEXTSERVICEID the code is for; ValidationData then comes from the added params. */
    public final void setTransCode(String code) {
        setEmail(code);
        useValidationMap = false;
    }

    public final void setApiName(String code) {
        setTransCode(code);
    }

    public final void setCommand(String code) {
        setTransCode(code);
    }

    public final void putExtraParam(String key, String value) {
        addParam(key, value);
    }

    public final void addParamField(String key, EditText field) {
        addParam(key, field);
    }

    public final String getVerifyCode() {
        return getInputCode();
    }

    public final String getCode() {
        return getInputCode();
    }

    public final EditText getCodeField() {
        return getCodeInput();
    }

    public final EditText getEditText() {
        return getCodeInput();
    }

    public final EditText getInputEdit() {
        return getCodeInput();
    }

    public final EditText getInputView() {
        return getCodeInput();
    }

    public final EditText getVercodeEditText() {
        return getCodeInput();
    }

    public final EditText getVercodeInput() {
        return getCodeInput();
    }

    public final void enableButton() {
        resetButton();
    }

    public final void enableSend() {
        resetButton();
    }

    public final void disableSend() {
        disableButton();
    }

    /** A new valid phone number lets a code be requested. */
    public final void showVercode() {
        resetButton();
    }

    public final void hideVercode() {
        disableButton();
    }

    public final void init() {
        cancelCountdown();
    }

    public final void initView() {
        cancelCountdown();
    }

    public final void requestCode() {
        cancelCountdown();
    }

    public final void reset() {
        cancelCountdown();
    }

    public final void stopCountdown() {
        cancelCountdown();
    }

    public final void stopCountDown() {
        cancelCountdown();
    }

    public final void resetCountdown() {
        cancelCountdown();
    }

    public final void setCallback(VercodeListener listener) {
        setListener(listener);
    }

    public final void setVercodeListener(VercodeListener listener) {
        setListener(listener);
    }

    public final void setOnGetCodeListener(VercodeListener listener) {
        setListener(listener);
    }

    public interface VercodeListener extends CodeCallback {
    }
}

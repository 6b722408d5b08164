/*
 * Handles a click on the send-code button of MyCheckVercodeView. It works out the target address,
 * validates it as email or mobile, then greys out the button, starts the countdown and calls the
 * matching owner request. The SMS path also registers the owner's content observer on the SMS URI
 * before the request goes out. GlobalState.vercodeSentTo holds the target until the countdown
 * ends.
 */
package com.lanvelix.cyberpay.ui.view;

import android.view.View;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.SmsVerificationObserver;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.ui.R;

final class CheckVercodeSendListener implements View.OnClickListener {
    final MyCheckVercodeView owner;

    CheckVercodeSendListener(MyCheckVercodeView v) {
        owner = v;
    }

    @Override
    public final void onClick(View v) {
        if (owner.externalInput != null) {
            String jsonData = owner.externalInput.getText().toString().trim();
            // An asterisk means the field shows a masked value, so the real target comes from
            // prefix when locked, or from the stored mobile otherwise.
            if (jsonData.indexOf("*") != -1) {
                if (owner.locked) {
                    owner.sendTarget = owner.prefix;
                } else {
                    owner.sendTarget = owner.settings.getMobile();
                }
            } else {
                // Unmasked text is normalized before it becomes the target.
                owner.sendTarget = StringUtils.normalizeInput(owner.externalInput.getText()
                        .toString());
            }
        }

        // 判断输入的信息是否为空
        if (StringUtils.isEmpty(owner.sendTarget)) {
            // With no input view, the previous sendTarget is checked. The warning text depends on
            // verifyType.
            if (MyCheckVercodeView.TYPE_EMAIL.equals(owner.verifyType)) {
                DialogHelper.showWarning(owner.context, owner.emailHint);
            } else {
                DialogHelper.showWarning(owner.context, owner.phoneHint);
            }
            return;
        } else {
            // The input is kept in GlobalState.vercodeSentTo until the countdown's onFinish clears
            // it.
            GlobalState.vercodeSentTo = owner.sendTarget;
            // An invalid address shows a warning and returns before the button is disabled or the
            // countdown starts.
            if (MyCheckVercodeView.TYPE_EMAIL.equals(owner.verifyType)) {

                if (!StringUtils.isValidEmail(owner.sendTarget)) {
                    DialogHelper.showWarning(owner.context, owner.context
                            .getString(R.string.notice_msg_email_is_empty));

                    return;
                }
                // get验证码交易
                // 设置获取验证码按钮为灰色
                owner.disableSend();

                // 设置验证码为倒计时状态
                owner.startCountDown();
                owner.requestEmailVercode();
            } else {
                if (!StringUtils.isValidMobile(owner.sendTarget)) {
                    DialogHelper.showWarning(owner.context, owner.context
                            .getString(R.string.pay_error_mobilefalse));
                    return;
                } else {
                    // 设置获取验证码按钮为灰色
                    owner.disableSend();
                    // The observer is created on the first SMS send and reused on later clicks.
                    if (owner.smsObserver == null) {
                        owner.smsObserver = new SmsVerificationObserver(
                                owner.resolver, owner.handler);
                    }
                    // The time is stamped before registering, so it is already set when the
                    // observer can first be notified.
                    SmsVerificationObserver.lastSmsTime = System
                            .currentTimeMillis();
                    owner.resolver.registerContentObserver(
                            SmsVerificationObserver.smsUri, true,
                            owner.smsObserver);
                    LogUtils.logTagged("registerContentObserver",
                            "registerContentObserver");
                    // 设置验证码为倒计时状态
                    owner.startCountDown();
                    // The countdown starts before the request, so the button already shows
                    // remaining seconds while the request runs.
                    owner.requestSmsVercode();
                }
            }
        }
    }
}

/*
 * Handles a click on the send-code button of PayCheckVercodeView. It picks the target, validates
 * it as email or mobile, then greys out the button, starts the countdown and calls the owner's
 * email or SMS request. For SMS it also registers the owner's content observer on the SMS URI. The
 * target is kept in GlobalState.vercodeSentTo until the countdown finishes.
 */
package com.lanvelix.cyberpay.ui.view;

import android.view.View;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.SmsVerificationObserver;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.ui.R;

final class PayVercodeSendListener implements View.OnClickListener {
    final PayCheckVercodeView owner;

    PayVercodeSendListener(PayCheckVercodeView v) {
        owner = v;
    }

    @Override
    public final void onClick(View v) {
        // With no input view, sendTarget keeps its earlier value.
        if (owner.externalInput != null) {
            // 获取当前输入框内容
            String jsonData = owner.externalInput.getText().toString().trim();
            // 对手机号进行脱敏过滤
            if (jsonData.indexOf("*") != -1) {
                // A masked value is replaced by the mobile bound to the current card.
                owner.sendTarget = GlobalState.currentCard.getBoundMobile();
            } else {
                // Unmasked text is stored as typed. It is normalized only for the mobile check
                // below, so sendTarget keeps the raw form.
                owner.sendTarget = owner.externalInput.getText().toString();
            }
        }

        // 判断输入的验证信息是否合法
        if (StringUtils.isEmpty(owner.sendTarget)) {
            if (PayCheckVercodeView.TYPE_EMAIL
                    .equals(owner.verifyType)) {
                DialogHelper
                        .showWarning(owner.context, owner.emailHint);
            } else {
                DialogHelper.showWarning(owner.context,
                        owner.phoneHint);
            }
            return;
        } else {
            // The input is kept in GlobalState.vercodeSentTo until the countdown's onFinish clears
            // it.
            GlobalState.vercodeSentTo = owner.sendTarget;
            if (PayCheckVercodeView.TYPE_EMAIL
                    .equals(owner.verifyType)) {
                // A bad email warns and returns before the button or countdown changes.
                if (!StringUtils.isValidEmail(owner.sendTarget)) {
                    DialogHelper.showWarning(owner.context, owner.context
                            .getString(R.string.notice_msg_email_is_empty));

                    return;
                }
                // get邮箱验证码交易
                // 设置获取验证码按钮为灰色
                owner.disableSend();

                // 设置验证码为倒计时状态
                owner.startCountDown();
                owner.requestEmailVercode();

            } else {
                if (!StringUtils.isValidMobile(StringUtils
                        .normalizeInput(owner.sendTarget))) {
                    DialogHelper.showWarning(owner.context, owner.context
                            .getString(R.string.pay_error_mobilefalse));
                    return;
                } else {
                    // 设置获取验证码按钮为灰色
                    owner.disableSend();
                    // Created on the first SMS send and reused afterwards.
                    if (owner.smsObserver == null) {
                        owner.smsObserver = new SmsVerificationObserver(
                                owner.resolver, owner.handler);
                    }
                    // 记录当前时间
                    SmsVerificationObserver.lastSmsTime = System
                            .currentTimeMillis();
                    // 注册监听
                    owner.resolver.registerContentObserver(
                            SmsVerificationObserver.smsUri, true,
                            owner.smsObserver);
                    // Registration happens on each SMS send, after the time stamp is set.
                    LogUtils.logTagged("registerContentObserver",
                            "registerContentObserver");
                    // 设置验证码为倒计时状态
                    owner.startCountDown();
                    // The request follows the countdown start, so the button already shows the
                    // timer while the request runs.
                    owner.requestSmsVercode();
                }
            }
        }
    }
}

/*
 * Handles a click on the get-code button of CheckVercodeView. It settles the target from the
 * input, checks it as an email or a mobile number according to the view's verify type, then
 * disables the button, starts the countdown and asks the view to request a code. For mobile
 * targets it also registers an SMS content observer, created once per view and reused, before the
 * request goes out. The chosen target is stored in GlobalState.vercodeSentTo once it is known to
 * be non-empty.
 */
package com.lanvelix.cyberpay.ui.view;

import android.view.View;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.SmsVerificationObserver;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.ui.R;

/**
 * “获取验证码”按钮的点击事件监听器。
 * 
 */
final class SendVercodeClickListener implements View.OnClickListener {

    final CheckVercodeView view;

    SendVercodeClickListener(final CheckVercodeView view) {
        this.view = view;
    }

    public final void onClick(final View v) {

        // With no external input, sendTarget keeps whatever value the view already had.
        if (view.externalInput != null) {
            // Input containing "*" is taken as a masked display: the locked prefix or the saved
            // mobile is used instead of the visible text.
            if (view.externalInput.getText().toString().trim()
                    .indexOf("*") != -1) {
                if (view.locked) {
                    view.sendTarget = view.prefix;
                } else {
                    view.sendTarget = view.settings.getMobile();
                }
            } else {
                view.sendTarget = view.externalInput.getText().toString();
            }
        }

        if (StringUtils.isEmpty(view.sendTarget)) {
            if (CheckVercodeView.TYPE_EMAIL.equals(view.verifyType)) {
                DialogHelper.showWarning(view.context,
                        view.emailHint);
            } else {
                DialogHelper.showWarning(view.context,
                        view.phoneHint);
            }
            return;
        }

        // This is stored before the format check, so an invalid address still replaces the
        // previous value.
        GlobalState.vercodeSentTo = view.sendTarget;

        if (CheckVercodeView.TYPE_EMAIL.equals(view.verifyType)) {

            if (!StringUtils.isValidEmail(view.sendTarget)) {
                DialogHelper
                        .showWarning(
                                view.context,
                                view.context
                                        .getString(R.string.notice_msg_email_is_empty));
                return;
            }

            view.disableButton();
            view.startCountdown();
            view.requestEmailVercode();

        } else {
            if (!StringUtils.isValidMobile(view.sendTarget)) {
                DialogHelper.showWarning(view.context, view.context
                        .getString(R.string.pay_error_mobilefalse));
                return;
            }

            view.disableButton();

            // 注册短信观察者
            if (view.smsObserver == null) {
                view.smsObserver = new SmsVerificationObserver(
                        view.resolver, view.handler);
            }
            // The observer's last SMS time is stamped with the current time just before
            // registration and the request.
            SmsVerificationObserver.lastSmsTime = System
                    .currentTimeMillis();
            // Registration runs on every mobile click with descendants included, always with the
            // same observer instance.
            view.resolver.registerContentObserver(
                    SmsVerificationObserver.smsUri, true,
                    view.smsObserver);
            LogUtils.logTagged("registerContentObserver",
                    "registerContentObserver");
            view.startCountdown();
            view.requestVercode();
        }

    }

}

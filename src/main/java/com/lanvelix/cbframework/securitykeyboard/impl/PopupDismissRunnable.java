/*
 * Unless owner.ready is set, hides the owner keyboard's popup if it is showing. It first gives the
 * content area back the keyboard's height when the result still fits on screen, then dismisses the
 * popup and releases the keyboard view.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import android.view.ViewGroup;

import com.lanvelix.cbframework.common.util.DeviceUtil;

/**
 * 隐藏键盘Popup线程
 */
final class PopupDismissRunnable implements Runnable {

    final DefaultSecureKeyboard owner;

    PopupDismissRunnable(DefaultSecureKeyboard keyboard) {
        this.owner = keyboard;
    }

    @Override
    public final void run() {
        if (!this.owner.ready && this.owner.popup.isShowing()) {
            // 恢复内容区高度
            if (this.owner.rootContent.getHeight() + this.owner.keyboardHeight <= DeviceUtil.getScreenHeight()) {
                // Example: content 1200 high with an 800-high keyboard on a 2000-pixel screen
                // grows to 2000; content 1300 high would exceed the screen, so it keeps its
                // height.
                ViewGroup.LayoutParams lp = this.owner.rootContent.getLayoutParams();
                lp.height = this.owner.rootContent.getHeight() + this.owner.keyboardHeight;
                // Changing lp.height alone does not relayout the view; requestLayout applies the
                // new height.
                this.owner.rootContent.requestLayout();
            }

            this.owner.popup.dismiss();
            this.owner.keyboardView.release();
        }
    }

}

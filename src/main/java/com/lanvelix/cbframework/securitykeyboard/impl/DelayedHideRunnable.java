/*
 * Runnable that, when run, hides the owner's popup by passing the owner to the static
 * DefaultSecureKeyboard.hidePopup.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

/**
 * 隐藏键盘Popup背景线程
 */
final class DelayedHideRunnable implements Runnable {

    final DefaultSecureKeyboard owner;

    DelayedHideRunnable(DefaultSecureKeyboard keyboard) {
        this.owner = keyboard;
    }

    @Override
    public final void run() {
        DefaultSecureKeyboard.hidePopup(this.owner);
    }

}

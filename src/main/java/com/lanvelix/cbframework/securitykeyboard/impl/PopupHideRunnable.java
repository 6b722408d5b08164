/*
 * Dismisses the key preview popup after a release, but only if the listener's pressed flag is
 * still set, meaning no new press began during the delay.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

/**
 * 隐藏按键样式线程
 */
final class PopupHideRunnable implements Runnable {

    final KeyPressPopupListener owner;

    PopupHideRunnable(KeyPressPopupListener lister) {
        this.owner = lister;
    }

    @Override
    public final void run() {
        if (this.owner.pressed) {
            this.owner.owner.popup.dismiss();
        }
    }

}

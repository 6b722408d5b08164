/*
 * Shows a shared preview popup above a key while it is touched, and schedules hiding it after
 * release. On press it copies the key's text into the popup's button, picks a left, middle or
 * right background and an x position that keeps the popup on screen, and then shows or moves it.
 * On release it sets pressed and posts PopupHideRunnable, which dismisses only if no new press has
 * cleared pressed in the meantime.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.common.util.DeviceUtil;
import com.lanvelix.cbframework.common.util.ThreadUtil;

/**
 * 显示按键样式监听器
 */
final class KeyPressPopupListener implements View.OnTouchListener {

    final PopupKeyStyler owner;

    boolean pressed;

    private Runnable hideTask;

    private final Button keyButton;

    private final View anchor;

    KeyPressPopupListener(PopupKeyStyler styler, Button button, View parent) {
        this.owner = styler;
        this.keyButton = button;
        this.anchor = parent;

        this.hideTask = new PopupHideRunnable(this);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Cleared so that a hide posted by an earlier release does not close the popup shown
            // for this press.
            this.pressed = false;

            this.keyButton.setText(((Button) v).getText());

            int[] seat = new int[2];
            v.getLocationOnScreen(seat);
            int w = v.getWidth();
            // Example with a 1080-wide screen, a 200-wide popup and an 80-wide key: a key at x
            // 1000 gives 100+1000+40 = 1140 > 1080, so x = 1000+80-200+3 = 883; a key at x 0 gives
            // 0+40-100 < 0, so x = 0; a key at x 400 is centred with x = 400-60 = 340.
            int x;

            // 弹出窗口如果超出右边界
            if (this.owner.popup.getWidth() / 2 + seat[0] + w / 2 > DeviceUtil.getScreenWidth()) {
                this.owner.popup.getContentView().setBackgroundResource(R.drawable.fw_select_right);
                x = seat[0] + w - this.owner.popup.getWidth() + 3;
            } else if (seat[0] + w / 2 - this.owner.popup.getWidth() / 2 < 0) {
                this.owner.popup.getContentView().setBackgroundResource(R.drawable.fw_select_left);
                x = seat[0];
            } else {
                this.owner.popup.getContentView().setBackgroundResource(R.drawable.fw_select_middle);
                x = seat[0] - (this.owner.popup.getWidth() - w) / 2;
            }

            // Places the popup's bottom about 5 pixels below the key's bottom: a key top of 1500,
            // key height 100 and popup height 400 give 1500-404+100+5 = 1201.
            int y = (int) (seat[1] - this.owner.popup.getHeight() * 1.01 + v.getHeight() + 5);

            // 重复显示或首次显示
            if (this.owner.popup.isShowing()) {
                this.owner.popup.update(x, y, this.owner.popup.getWidth(), this.owner.popup.getHeight());
            } else {
                this.owner.popup.showAtLocation(this.anchor.getRootView(), Gravity.TOP | Gravity.LEFT, x, y);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.pressed = true;
            // The delay gives a later ACTION_DOWN time to clear pressed, so quick successive
            // presses keep the popup open and only move it.
            ThreadUtil.postDelayed(this.hideTask, 200);
        }

        // Returning false leaves the event unconsumed, so the button still receives its click.
        return false;
    }
}

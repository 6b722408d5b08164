/*
 * Styles a key as a plain button: equal-weight width within its row, black text, the key selector
 * background and a label taken from the key's tag. It has no popup, so dismissPopup is empty.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvelix.cbframework.R;

/**
 * 普通样式按键
 */
public final class PlainKeyStyler implements KeyStyler {

    @Override
    public final void styleKey(View key) {
        if (key instanceof Button) {
            Button btn = (Button) key;
            // A fresh params object per key lets callers change one key's margins without touching
            // the others.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            btn.setLayoutParams(lp);

            btn.setTextColor(0xff000000);
            btn.setBackgroundResource(R.drawable.fw_kb_key_selector);
            // The tag must be set before styling; KeyGrid sets it before calling the styler.
            btn.setText(btn.getTag().toString());
        }
    }

    @Override
    public final void dismissPopup() {
        // 什么也没做
    }
}

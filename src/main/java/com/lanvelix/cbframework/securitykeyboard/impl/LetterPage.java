/*
 * Letter page built from a KeyGrid with two 26-letter layouts, lowercase and uppercase, in four
 * rows with shift, delete, symbols, space and done keys. Character keys come from the grid by
 * index, 10, 9 and 7 per row. Function keys go to the base class first. Here shift toggles its
 * highlight and the grid layout, and the symbol key switches to page 1. onShow goes back to
 * lowercase with shift unhighlighted.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.common.util.DeviceUtil;

public final class LetterPage extends BaseKeyboard {

    private KeyGrid keyMap;
    private boolean shifted = false;

    public LetterPage(ViewGroup parent, KeyboardActionListener callback) {
        super(parent, callback);
        Context context = parent.getContext();
        this.keyboardView = new LinearLayout(context);
        // Both layouts share indices, so index 10 shows a, or A after shift.
        this.keyMap = new KeyGrid(this, new String[]{"qwertyuiopasdfghjklzxcvbnm", "QWERTYUIOPASDFGHJKLZXCVBNM"});
        ((LinearLayout)this.keyboardView).setOrientation(LinearLayout.VERTICAL);

        LinearLayout firstRow = new LinearLayout(context);

        // Indices 0 to 9, q to p.
        for(int i = 0; i < 10; ++i) {
            firstRow.addView(this.createKey(i));
        }
        this.keyboardView.addView(firstRow, createRowParams());
        LinearLayout secondRow = new LinearLayout(context);
        secondRow.setGravity(Gravity.CENTER_HORIZONTAL);
        // Nine keys of weight 2 use 18 of 20, and centre gravity leaves half a key width empty on
        // each side.
        secondRow.setWeightSum(20.0F);
        for(int i = 10; i < 19; ++i) {
            Button key = this.createKey(i);
            ((LinearLayout.LayoutParams)key.getLayoutParams()).weight = 2.0F;
            secondRow.addView(key);
        }
        this.keyboardView.addView(secondRow, createRowParams());
        LinearLayout thirdRow = new LinearLayout(context);
        // Shift 3, seven keys of 2 and delete 3 add up to 20, filling the row.
        thirdRow.setWeightSum(20.0F);
        Button shiftKey = this.createFunctionKey(KeyEvent.KEYCODE_SHIFT_LEFT);
        ((LinearLayout.LayoutParams)shiftKey.getLayoutParams()).weight = 3.0F;
        // toggleShift later finds this key by its key code used as the view tag.
        shiftKey.setBackgroundResource(R.drawable.fw_kb_shift_normal);
        thirdRow.addView(shiftKey);
        for(int i = 19; i < 26; ++i) {
            Button key = this.createKey(i);
            ((LinearLayout.LayoutParams)key.getLayoutParams()).weight = 2.0F;
            thirdRow.addView(key);
        }
        Button delKey = this.createFunctionKey(KeyEvent.KEYCODE_DEL);
        ((LinearLayout.LayoutParams)delKey.getLayoutParams()).weight = 3.0F;
        delKey.setBackgroundResource(R.drawable.fw_keyboard_backspace);
        thirdRow.addView(delKey);
        this.keyboardView.addView(thirdRow, createRowParams());

        LinearLayout forthRow = new LinearLayout(context);
        // Symbol 3, space 4 and done 3 fill the sum of 10.
        forthRow.setWeightSum(10.0F);

        Button symbolKey = this.createFunctionKey(KeyEvent.KEYCODE_SYM);
        symbolKey.setText("#+123");
        ((LinearLayout.LayoutParams)symbolKey.getLayoutParams()).weight = 3.0F;
        forthRow.addView(symbolKey);

        Button spaceKey = this.createFunctionKey(KeyEvent.KEYCODE_SPACE);
        ((LinearLayout.LayoutParams)spaceKey.getLayoutParams()).weight = 4.0F;
        spaceKey.setText("\u7a7a\u683c");
        spaceKey.setBackgroundResource(R.drawable.fw_kb_key_normal);
        forthRow.addView(spaceKey);

        Button doneKey = this.createFunctionKey(KeyEvent.KEYCODE_ENTER);
        doneKey.setText("\u5B8C\u6210");
        ((LinearLayout.LayoutParams)doneKey.getLayoutParams()).weight = 3.0F;
        forthRow.addView(doneKey);
        this.keyboardView.addView(forthRow, createRowParams());
    }

    @Override
    protected final boolean handleFunctionKey(View btnView, int keyCode) {
        // Only codes the base class does not handle reach the checks below.
        if (super.handleFunctionKey(btnView, keyCode)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
            this.toggleShift();
            // Highlight and layout flip together, so they stay in step from the state onShow sets.
            this.keyMap.nextLayout();
        }
        else {
        	if (keyCode == KeyEvent.KEYCODE_SYM) {
            	this.callback.switchPage(1);
        	}
        	else if (keyCode == KeyEvent.KEYCODE_NUM) {
            	this.callback.switchPage(2);
        	}
        	else {
        		// false reports the key as unhandled to the caller.
        		return false;
        	}
        }

        return true;
    }

    private Button createKey(int keyCode) {
        return this.keyMap.getKey(keyCode);
    }

    private static LinearLayout.LayoutParams createRowParams() {
        // A quarter of the 40% keyboard height, for example 192 per row on a 1920 screen, so four
        // rows fill the popup; each row is full screen width.
        int height = (int) (DeviceUtil.getScreenHeight() * 0.4 / 4.0);
        return new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth(), height);
    }

    private void toggleShift() {
        this.shifted = !this.shifted;
        Button shiftKey = (Button)this.keyboardView.findViewWithTag(KeyEvent.KEYCODE_SHIFT_LEFT);
        if (this.shifted) {
        	shiftKey.setBackgroundResource(R.drawable.fw_kb_shift_selected);
        }
        else {
        	shiftKey.setBackgroundResource(R.drawable.fw_kb_shift_normal);
        }

    }

    @Override
    public final void release() {
        // Dismisses any key popup the grid has open.
        this.keyMap.dismissPopup();
    }

    @Override
    public final void onShow() {
        this.keyMap.setLayout(0);
        // Setting true and then toggling leaves shifted false with the normal background, matching
        // lowercase layout 0.
        this.shifted = true;
        this.toggleShift();
    }
}

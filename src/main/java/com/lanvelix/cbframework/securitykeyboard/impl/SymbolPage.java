/*
 * Symbol page whose KeyGrid holds two 25-character layouts, switched by a key labelled #+= or 123,
 * plus delete, back-to-letters, space and done keys. Characters come from the grid by index: 10 in
 * each of the first two rows and 5 in the third. Function keys reach the base class first. This
 * page then handles the return to letters (page 0) and the layout toggle, whose label tracks the
 * layout. onShow resets to layout 0 and its label.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.common.util.DeviceUtil;

public final class SymbolPage extends BaseKeyboard {

    private KeyGrid keyMap;
    private Button switchButton;

    public SymbolPage(ViewGroup parent, KeyboardActionListener callback) {
        super(parent, callback);
        Context context = parent.getContext();
        this.keyboardView = new LinearLayout(context);
        // Indices 0 to 24 fill the rows; for example index 10 is - in layout 0 and _ in layout 1.
        this.keyMap = new KeyGrid(this, new String[]{"1234567890-/:;()$&@\".,?!`", "[]{}#%^*+=_\\|~<>\u20ac\u00a3\u00a5\u00b7.,?!\'"});
        ((LinearLayout)this.keyboardView).setOrientation(LinearLayout.VERTICAL);

        LinearLayout firstRow = new LinearLayout(context);
        for(int i = 0; i < 10; ++i) {
            firstRow.addView(this.createKey(i));
        }
        this.keyboardView.addView(firstRow, createRowParams());
        LinearLayout secondRow = new LinearLayout(context);
        // Indices 10 to 19.
        for(int i = 10; i < 20; ++i) {
            secondRow.addView(this.createKey(i));
        }
        this.keyboardView.addView(secondRow, createRowParams());
        LinearLayout thirdRow = new LinearLayout(context);
        // The shift key code doubles as the layout toggle, and its label is the only record of
        // which layout is showing.
        this.switchButton = this.createFunctionKey(KeyEvent.KEYCODE_SHIFT_LEFT);
        this.switchButton.setText("#+=");
        ((LinearLayout.LayoutParams)this.switchButton.getLayoutParams()).weight = 3.0F;
        thirdRow.addView(this.switchButton);
        // With no weightSum set, the weights 3, 2 five times and 3 total 16 and share the row in
        // that ratio.
        for(int i = 20; i < 25; ++i) {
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
        //返回字母
        Button symbolKey = this.createFunctionKey(KeyEvent.KEYCODE_SYM);
        symbolKey.setText("ABC");
        ((LinearLayout.LayoutParams)symbolKey.getLayoutParams()).weight = 3.0F;
        forthRow.addView(symbolKey);
        //空格
        Button spaceKey = this.createFunctionKey(KeyEvent.KEYCODE_SPACE);
        spaceKey.setText("\u7a7a\u683c");
        ((LinearLayout.LayoutParams)spaceKey.getLayoutParams()).weight = 4.0F;
        spaceKey.setBackgroundResource(R.drawable.fw_kb_key_normal);
        forthRow.addView(spaceKey);
        //完成
        Button doneKey = this.createFunctionKey(KeyEvent.KEYCODE_ENTER);
        doneKey.setText("\u5B8C\u6210");
        ((LinearLayout.LayoutParams)doneKey.getLayoutParams()).weight = 3.0F;
        forthRow.addView(doneKey);
        
        // Weights 3, 4 and 3 share this row without a weightSum.
        this.keyboardView.addView(forthRow, createRowParams());
    }

    @Override
    protected final boolean handleFunctionKey(View btnView, int keyCode) {
        // Only codes the base class leaves unhandled reach the checks below.
        if (super.handleFunctionKey(btnView, keyCode)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_SYM) {
        	this.callback.switchPage(0);
        }
        else if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
            this.keyMap.nextLayout();
            //切换按钮文字
            if ("#+=".equals(this.switchButton.getText().toString())) {
            	this.switchButton.setText("123");
            }
            else {
            	this.switchButton.setText("#+=");
            }
        }
        else {
            return false;
        }
        return true;
    }

    private Button createKey(int keyCode) {
        return this.keyMap.getKey(keyCode);
    }

    private static LinearLayout.LayoutParams createRowParams() {
        // A quarter of the 40% keyboard height, matching the letter page's rows.
        int height = (int) (DeviceUtil.getScreenHeight() * 0.4 / 4.0);
        return new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth(), height);
    }

    @Override
    public final void release() {
        this.keyMap.dismissPopup();
    }

    @Override
    public final void onShow() {
        // The label is reset together with the layout so the two match when the page is shown.
        this.switchButton.setText("#+=");
        this.keyMap.setLayout(0);
    }
}

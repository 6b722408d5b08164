/*
 * Builds a four-row numeric keypad: digits 1 to 9 in three rows, then a Done key, the 0 key and a
 * Delete key. The digit keys come from a KeyGrid over "0123456789", so key index equals digit and
 * each click inputs that digit through its String tag. Done and Delete are function keys whose
 * Integer tags BaseKeyboard maps to onDone and onDelete. keyboardView is assigned before the
 * KeyGrid and the function keys are created, because both read its context.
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

/**
 * 默认数字键盘
 */
public final class NumericKeyboard extends BaseKeyboard {

    /**
     * 按键网格(3*4)
     */
    private KeyGrid keyGrid;

    /**
     * 构建数字键盘
     *
     * @param parent   父容器
     * @param listener 事件回调
     */
    public NumericKeyboard(ViewGroup parent, KeyboardEventListener listener) {
        super(parent, listener);

        Context ctx = parent.getContext();

        keyboardView = new LinearLayout(ctx);
        // PlainKeyStyler gives each key its own weighted layout params and shows the tag as the
        // label, with no preview popup.
        keyGrid = new KeyGrid(this,
                new String[]{"0123456789"},
                new PlainKeyStyler());

        LinearLayout layout = (LinearLayout) keyboardView;

        // 纵向布局，4行
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // This margin replaces the one createFunctionKey sets, so digit keys and function keys are
        // spaced alike.
        int keypadMargin = DeviceUtil.dp2px(0.4F);

        // 第一行
        LinearLayout line1 = new LinearLayout(ctx);
        for (int i = 1; i < 4; i++) {
            // The cast relies on PlainKeyStyler having given each key LinearLayout params.
            Button btn = keyGrid.getKey(i);
            ((LinearLayout.LayoutParams) btn.getLayoutParams()).setMargins(
                    keypadMargin, keypadMargin, keypadMargin, keypadMargin);
            line1.addView(btn);
        }
        layout.addView(line1, rowParams());

        // 第二行
        LinearLayout line2 = new LinearLayout(ctx);
        for (int i = 4; i < 7; i++) {
            Button btn = keyGrid.getKey(i);
            ((LinearLayout.LayoutParams) btn.getLayoutParams()).setMargins(
                    keypadMargin, keypadMargin, keypadMargin, keypadMargin);
            line2.addView(btn);
        }
        layout.addView(line2, rowParams());

        // 第三行
        LinearLayout line3 = new LinearLayout(ctx);
        for (int i = 7; i < 10; i++) {
            Button btn = keyGrid.getKey(i);
            ((LinearLayout.LayoutParams) btn.getLayoutParams()).setMargins(
                    keypadMargin, keypadMargin, keypadMargin, keypadMargin);
            line3.addView(btn);
        }
        layout.addView(line3, rowParams());

        // 第四行
        LinearLayout line4 = new LinearLayout(ctx);

        // The KEYCODE_ENTER tag routes this key to callback.onDone through
        // BaseKeyboard.handleFunctionKey.
        Button btn = createFunctionKey(KeyEvent.KEYCODE_ENTER);
        ((LinearLayout.LayoutParams) btn.getLayoutParams()).setMargins(
                keypadMargin, keypadMargin, keypadMargin, keypadMargin);
        btn.setText("完成");
        btn.setTextColor(0xffffffff);
        // Replaces the selector background set by createFunctionKey with the main key colour.
        btn.setBackgroundColor(ctx.getResources().getColor(R.color.keyboard_char_main_bg));
        line4.addView(btn);

        btn = keyGrid.getKey(0);
        ((LinearLayout.LayoutParams) btn.getLayoutParams()).setMargins(
                keypadMargin, keypadMargin, keypadMargin, keypadMargin);
        line4.addView(btn);

        btn = createFunctionKey(KeyEvent.KEYCODE_DEL);
        ((LinearLayout.LayoutParams) btn.getLayoutParams()).setMargins(
                keypadMargin, keypadMargin, keypadMargin, keypadMargin);
        // Replaces the default function-key selector with the backspace selector.
        btn.setBackgroundResource(R.drawable.fw_kb_backspace_selected_selector);
        line4.addView(btn);

        layout.addView(line4, rowParams());
    }

    /**
     * 构建布局的矩形参数
     *
     * @return 布局的矩形参数
     */
    private static LinearLayout.LayoutParams rowParams() {
        // Each of the four rows gets a tenth of the screen height, so the keypad spans 40% of it:
        // a 2000-pixel-high screen gives rows of 2000*0.4/4 = 200 pixels, each as wide as the
        // screen.
        int height = (int) (DeviceUtil.getScreenHeight() * 0.4 / 4);
        return new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth(), height);
    }

    @Override
    protected final boolean handleFunctionKey(View key, int keyCode) {
        // 父类已处理则不作处理
        if (super.handleFunctionKey(key, keyCode)) {
            return true;
        }

        // Only codes the base leaves unhandled reach this switch: KEYCODE_SYM asks the callback
        // for page 0, and anything else returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_SYM:
                callback.switchPage(0);
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public final void release() {
        // With the PlainKeyStyler used here, this call does nothing.
        keyGrid.dismissPopup();
    }

}

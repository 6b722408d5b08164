/*
 * Base for on-screen keyboards that turn button clicks into KeyboardEventListener calls.
 * Subclasses build keyboardView and its buttons, and each button uses this object as its click
 * listener. onClick routes by tag type: a String tag sends its first character to onInput, and an
 * Integer tag is a key code passed to handleFunctionKey, which subclasses may extend.
 * createFunctionKey reads keyboardView, so a subclass must assign keyboardView before calling it.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.common.util.DeviceUtil;

/**
 * 抽象键盘
 */
public abstract class BaseKeyboard implements View.OnClickListener {

    /**
     * 键盘视图
     */
    protected ViewGroup keyboardView;

    /**
     * 状态回调
     */
    protected KeyboardEventListener callback;
    protected ViewGroup parent;

    /**
     * Pixel size from the key text dimension resource, read once in the constructor and applied
     * with COMPLEX_UNIT_PX so it is not scaled again.
     */
    private float textSize;

    /**
     * 构建基础键盘对象
     *
     * @param parent   父容器
     * @param listener 事件回调
     */
    public BaseKeyboard(ViewGroup parent, KeyboardEventListener listener) {
        this.parent = parent;
        this.callback = listener;

        Resources resources = parent.getContext().getResources();
        this.textSize = resources.getDimension(R.dimen.cyberpay_fw_key_textSize);
    }

    /**
     * 创建功能按键-使用默认样式
     *
     * @param tag 按键附带数据
     * @return 按键组件
     */
    protected final Button createFunctionKey(int tag) {
        // 设置按键间距
        int keypadMargin = DeviceUtil.dp2px(3.0F);

        Button btn = new Button(keyboardView.getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
        // Width 0 with weight 1 gives each function key an equal share of its row.
        lp.weight = 1;
        lp.setMargins(keypadMargin, keypadMargin, keypadMargin, keypadMargin);
        btn.setLayoutParams(lp);
        // The Integer tag makes onClick send clicks on this key to handleFunctionKey instead of
        // onInput.
        btn.setTag(tag);

        btn.setSoundEffectsEnabled(false);

        btn.setOnClickListener(this);

        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        btn.setTextColor(0xff000000);

        btn.setBackgroundResource(R.drawable.fw_kb_funkey_selector);

        //按钮内部padding处理
        btn.setPadding(0, 0, 0, 0);
        btn.setSingleLine(true);
        btn.setGravity(Gravity.CENTER);

        return btn;
    }

    /**
     * 键盘显示回调
     */
    public void onShow() {
    }

    /**
     * 处理功能键
     *
     * @param key     按键组件
     * @param keyCode 功能键代码,参见KeyEvent
     */
    protected boolean handleFunctionKey(View key, int keyCode) {
        // Codes not handled here return false so an overriding subclass can try its own:
        // KEYCODE_SPACE inputs ' ' and returns true, while KEYCODE_SYM returns false here and is
        // left to NumericKeyboard.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                this.callback.onDone();
                break;
            case KeyEvent.KEYCODE_SPACE:
                this.callback.onInput(' ');
                break;
            case KeyEvent.KEYCODE_DEL:
                this.callback.onDelete();
                break;
            default:
                handled = false;
        }

        return handled;
    }

    /**
     * 释放键盘资源
     */
    public abstract void release();

    /**
     * 获取键盘显示控件
     *
     * @return 键盘显示控件
     */
    public final View getView() {
        return this.keyboardView;
    }

    /**
     * 获取键盘父容器
     *
     * @return 键盘父容器
     */
    public final ViewGroup getParent() {
        return this.parent;
    }

    @Override
    public void onClick(View v) {
        Object o = v.getTag();
        if (o instanceof String) {
            // A String tag must be non-empty, since charAt(0) throws on an empty string; only the
            // first character is sent, so a tag "ab" inputs 'a'.
            this.callback.onInput(((String) o).charAt(0));
        } else if (o instanceof Integer) {
            int k = (Integer) o;

            this.handleFunctionKey(v, k);
        }
    }
}

/*
 * Holds one Button per character of the first layout string and relabels them when the layout
 * changes. Each key's tag is the one-character string at its index in the current layout, so
 * BaseKeyboard.onClick sends that character as input, and the styler draws the label from the tag.
 * The keyboard's view must exist before construction, because the keys take its context.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import android.content.Context;
import android.widget.Button;

/**
 * 按键区
 */
public final class KeyGrid {

    /**
     * 按键引用
     */
    private Button[] keys;

    /**
     * 按键布局描述
     */
    private String[] layouts;

    /**
     * 当前使用的布局
     */
    private int currentLayout = 0;

    private KeyStyler styler;

    private byte[] keyIndexMap;

    /**
     * 构建按键区
     *
     * @param keyboard 键盘引用
     * @param layouts  键盘布局
     */
    public KeyGrid(BaseKeyboard keyboard, String[] layouts) {
        this(keyboard, layouts, new PopupKeyStyler(keyboard.getParent()));
    }

    /**
     * 构建按键区
     *
     * @param keyboard 键盘引用
     * @param layouts  键盘布局
     * @param styler   键盘按键样式
     */
    public KeyGrid(BaseKeyboard keyboard, String[] layouts, KeyStyler styler) {
        this.layouts = layouts;
        // 按键按压样式控制器
        this.styler = styler;

        // 初始化按键
        Context ctx = keyboard.getView().getContext();
        // The key count comes from the first layout; every other layout must be at least as long,
        // or labelAt throws when switching to it.
        this.keys = new Button[layouts[0].length()];
        for (int i = 0; i < this.keys.length; i++) {
            this.keys[i] = new Button(ctx);
            this.keys[i].setSoundEffectsEnabled(false);
            this.keys[i].setOnClickListener(keyboard);
            this.keys[i].setTag(labelAt(i));

            if (styler != null) {
                styler.styleKey(this.keys[i]);
            }
        }
    }

    private String labelAt(int index) {
        if (this.keyIndexMap != null) {
            index = keyIndexMap[index];
        }
        // Example: with layout "0123456789", index 3 gives "3".
        return this.layouts[this.currentLayout].substring(index, index + 1);
    }

    /**
     * 设置下一个布局
     */
    public final void nextLayout() {
        currentLayout++;
        // Wraps around: with two layouts, index 1 advances to 2 and resets to 0.
        if (currentLayout >= layouts.length) {
            currentLayout = 0;
        }

        this.setLayout(currentLayout);
    }


    /**
     * 设置布局
     *
     * @param layoutIndex 新布局编号
     */
    public final void setLayout(int layoutIndex) {
        // Out-of-range indexes are clamped: with three layouts, 5 becomes 2 and -1 becomes 0.
        if (layoutIndex > this.layouts.length - 1) {
            this.currentLayout = this.layouts.length - 1;
        } else if (layoutIndex < 0) {
            this.currentLayout = 0;
        } else {
            this.currentLayout = layoutIndex;
        }

        // 更新按键内容
        for (int i = 0; i < this.keys.length; i++) {
            this.keys[i].setTag(labelAt(i));
            // Restyling is needed because the stylers set the visible text from the new tag.
            this.styler.styleKey(this.keys[i]);
        }
    }

    /**
     * 获取指定索引的按键
     *
     * @param i 按键索引
     * @return 按键
     */
    public final Button getKey(int i) {
        return this.keys[i];
    }

    /**
     * 隐藏按键详情
     */
    public final void dismissPopup() {
        this.styler.dismissPopup();
    }
}

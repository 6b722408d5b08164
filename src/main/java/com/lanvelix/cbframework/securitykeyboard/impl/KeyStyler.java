package com.lanvelix.cbframework.securitykeyboard.impl;

import android.view.View;

/**
 * 按键样式
 */
public interface KeyStyler {

    /**
     * 按键样式处理
     *
     * @param key 经处理的按键
     */
    void styleKey(View key);

    /**
     * 隐藏Popup
     */
    void dismissPopup();
}

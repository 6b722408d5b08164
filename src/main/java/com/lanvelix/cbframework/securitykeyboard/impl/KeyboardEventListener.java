package com.lanvelix.cbframework.securitykeyboard.impl;

/**
 * 键盘页面按键事件回调
 */
public interface KeyboardEventListener {
    /** 完成 */
    void onDone();

    /** 字符输入 */
    void onInput(char key);

    /** 删除 */
    void onDelete();

    /** 切换页面：0 字母, 1 符号, 2 数字 */
    void switchPage(int type);
}

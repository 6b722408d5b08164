package com.lanvelix.cbframework.securitykeyboard.impl;

/**
 * 键盘容器接收各页面按键事件
 */
public interface KeyboardActionListener extends KeyboardEventListener {
}

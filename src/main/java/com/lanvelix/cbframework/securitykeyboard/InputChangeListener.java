package com.lanvelix.cbframework.securitykeyboard;

import android.view.View;

/**
 * 安全键盘输入变化监听，由当前Activity实现
 */
public interface InputChangeListener {
	/** 输入或删除后回调，参数为输入域 */
	void onInputChange(View view);
}

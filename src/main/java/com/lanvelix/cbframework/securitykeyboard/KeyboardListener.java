package com.lanvelix.cbframework.securitykeyboard;

public interface KeyboardListener {
	/** 完成 */
	void onDone();
	/** 输入 */
	void onInput(char ch);
	/** 清空 */
	void onClear();
	/** 删除 */
	void onDelete();
}

/*
 * Events the keyboard view reports to its client: typed character, delete, done, and a popup
 * notice.
 */
package com.lanvelix.cbframework.securitykeyboard;

public interface KeyboardCallback {
	/** 完成 */
	void onDone();
	
	/** WEBVIEW才有效 */
	void onKeyboardPopup();
	
	/** 按键输入 */
	void onInput(char key);
	
	/** 键盘删除按钮 */
	void onDelete();
}

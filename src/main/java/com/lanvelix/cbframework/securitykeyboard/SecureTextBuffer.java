/*
 * Buffer that takes appended characters, last-character deletion and clearing, and gives back its
 * contents in encrypted form.
 */
package com.lanvelix.cbframework.securitykeyboard;

public interface SecureTextBuffer {
	/** 获取SecureTextBuffer实例 */
	SecureTextBuffer getInstance();

	/** 增加字符 */
	void append(char ch);

	/** 清空缓存 */
	void clear();

	/** 退格 */
	void deleteLast();

	/** 获取加密字符串 */
	String getEncrypted();
}

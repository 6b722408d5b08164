/*
 * Global map from an encryptor name to a SecureTextBuffer. get returns the result of the
 * registered buffer's getInstance, or null when nothing is registered under the key.
 */
package com.lanvelix.cbframework.securitykeyboard;

import java.util.HashMap;

public enum EncryptorRegistry {
	INSTANCE;
	
	private HashMap registry = new HashMap();
	
	public static SecureTextBuffer get(String key) {
		return INSTANCE.registry.get(key) != null ? ((SecureTextBuffer)INSTANCE.registry.get(key)).getInstance() : null;
	}
	
	public static void register(String key, SecureTextBuffer handler) {
		// Registering an existing key again replaces the earlier buffer.
		INSTANCE.registry.put(key, handler);
	}
}

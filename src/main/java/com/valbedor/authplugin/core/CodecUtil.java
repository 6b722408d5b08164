package com.valbedor.authplugin.core;

import android.util.Base64;

/**
 * Base64 for keys and ciphertext.
 */
public final class CodecUtil {
	private CodecUtil() {
	}

	public static byte[] base64Decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}

	public static byte[] base64Encode(byte[] data) {
		return Base64.encode(data, Base64.DEFAULT);
	}
}

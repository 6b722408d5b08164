/*
 * Derives a symmetric key from the session value and uses it to triple-DES encrypt and decrypt
 * byte arrays for the JSON stores that extend it.
 */
package com.lanvelix.cbframework.storage;

import com.lanvelix.cbframework.common.crypto.TripleDesCipher;
import com.lanvelix.cbframework.session.SessionManager;

public abstract class EncryptedStore extends JsonStore {
	/**
	 * These are read in pairs as start and end offsets, each taken modulo the session value's
	 * length.
	 */
	private static final int[] keys = { 77, 22, 88, 44, 55, 66 };
	private String key;

	// Builds a 24-character key from three substrings of the session value, padded with '0'
	private String buildKey() {
		// The key is cached once built. While the session value is null, this returns null and
		// tries again on the next call.
		if (key == null) {
			String src = SessionManager.getUuidKey();
			if (src != null) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < 3; i++) {
					int start = keys[i * 2] % src.length();
					int end = keys[i * 2 + 1] % src.length();
					// The XOR swap puts the smaller offset first so substring gets an ascending
					// range.
					if (start > end) {
						start = start ^ end;
						end = end ^ start;
						start = start ^ end;
					}
					String sub = src.substring(start, end);
					sb.append(sub);
				}
				// Padding only lengthens the key. With a 36-character source the pairs give ranges
				// 5..22, 8..16 (swapped) and 19..30, so a 36-character key is kept unpadded.
				while (sb.length() < 24) {
					sb.append("0");
				}
				key = sb.toString();
			}
		}
		return key;
	}

	protected final byte[] encrypt(byte[] src) {
		String tempKey = buildKey();
		// Null means no key exists yet, and callers treat it as failure.
		if (tempKey == null) {
			return null;
		} else {
			return TripleDesCipher.encrypt(src, tempKey.getBytes());
		}
	}

	protected final byte[] decrypt(byte[] src) {
		String tempKey = buildKey();
		if (tempKey == null) {
			return null;
		} else {
			return TripleDesCipher.decrypt(src, tempKey.getBytes());
		}
	}
}

package com.lanvelix.cbframework.common.crypto;

import com.lanvelix.cbframework.log.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric cipher of the framework. Keys are 24 bytes and one typed character becomes one 8-byte
 * block (EncryptedTextBuffer removes 16 hex chars per character): triple DES in ECB mode with
 * PKCS5 padding.
 * Neither method throws: a failure is logged and null is returned, which the callers test for.
 */
public final class TripleDesCipher {

	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	public static byte[] encrypt(byte[] data, byte[] key) {
		return run(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, byte[] key) {
		return run(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] run(int mode, byte[] data, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, new SecretKeySpec(key, "DESede"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			Logger.logException(e);
			return null;
		}
	}
}

package com.lanvelix.cbframework.common.crypto;

import com.lanvelix.cbframework.common.exception.CBException;

import java.security.Key;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * RSA with PKCS#1 v1.5 padding on the key pair of the raw resource cbframework_cert. Decrypting
 * with the public key recovers what the server's private key signed (SignedResource); encrypting
 * with it protects what only the server may read (the handshake key of DataPackage).
 */
public final class RsaCipher {

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	public static byte[] decrypt(RSAPublicKey key, byte[] signature) throws CBException {
		return run(Cipher.DECRYPT_MODE, key, signature);
	}

	public static byte[] encrypt(RSAPublicKey key, byte[] data) throws CBException {
		return run(Cipher.ENCRYPT_MODE, key, data);
	}

	private static byte[] run(int mode, Key key, byte[] data) throws CBException {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, key);
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new CBException(e, "RSA failed");
		}
	}
}

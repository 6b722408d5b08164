package app.taxi.other;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (ECB, PKCS5 padding) with a 24-byte key: the cipher of the taxi request and reply
 * bodies, keyed by the session key.
 */
public class CryptoUtil {
	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		return run(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		return run(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] run(int mode, byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "DESede"));
		return cipher.doFinal(data);
	}
}

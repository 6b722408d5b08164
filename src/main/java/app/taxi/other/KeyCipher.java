package app.taxi.other;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wraps the 24-byte session key with the app's fixed key: Triple DES, ECB, no padding, so the
 * result is 24 bytes too.
 */
public class KeyCipher {
	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
		return cipher.doFinal(data);
	}
}

/*
 * Builds a byte array of a fixed length by XORing three repeating sequences: the plain bytes, the
 * key bytes and the bytes of the output length written in decimal. Both the key and the length
 * string are first passed through CryptoHelper.transform. Each sequence is transformed again each
 * time the index moves past a multiple of its length. A CBException from the helper makes the
 * method return null.
 */
package com.lanvelix.cbframework.common.util;

import com.lanvelix.cbframework.common.exception.CBException;
import com.lanvelix.cbframework.log.Logger;

public final class XorCipher {
	public static byte[] xorWithKeyStream(byte[] plainBytes,
			String key) {
		byte[] xorBytes = null;

		try {
			int keyBytesLength = 24;
			// 密钥末尾可带“|长度”指定输出长度
			final int verifyLenghtIndex = key.lastIndexOf("|");
			if (verifyLenghtIndex != -1) {
				try {
					final String xorBytesLength = key.substring(verifyLenghtIndex + 1);
					keyBytesLength = Integer.parseInt(xorBytesLength);
					key = key.substring(0, verifyLenghtIndex);
				} catch (final Exception e) {
					Logger.logException(e);
				}
			}

			byte[] keyBytes = CryptoHelper.transform(2, key);
			byte[] verifyBytes = CryptoHelper.transform(2,
					String.valueOf(keyBytesLength));
			xorBytes = new byte[keyBytesLength];

			int index = 0;
			while (index < keyBytesLength) {
				// The plain byte and the key byte are both indexed modulo the key length, while
				// the length bytes use their own length.
				xorBytes[index] = (byte) (plainBytes[index % keyBytes.length]
						^ keyBytes[index % keyBytes.length] ^ verifyBytes[index
						% verifyBytes.length]);

				index++;
				if (index % keyBytes.length == 0) {
					keyBytes = CryptoHelper.transform(2, keyBytes);
				}
				if (index % verifyBytes.length == 0) {
					verifyBytes = CryptoHelper.transform(2, verifyBytes);
				}
				if (index % plainBytes.length == 0) {
					plainBytes = CryptoHelper.transform(2, plainBytes);
				}
			}
			return xorBytes;
		} catch (CBException e) {
			e.printStackTrace();
			xorBytes = null;
		}

		return xorBytes;
	}
}

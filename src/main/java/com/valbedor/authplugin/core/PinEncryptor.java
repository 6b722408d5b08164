/*
 * Turns a numeric PIN into an RSA-encrypted Base64 string. The digits are packed into an 8-byte
 * block, a public key is built from the Base64 X.509 bytes in the third argument, and the block is
 * encrypted with RSA/ECB/PKCS1Padding. Line breaks are then removed from the encoded result. An
 * exception anywhere in that chain is wrapped and thrown even though no throws clause is declared.
 */
package com.valbedor.authplugin.core;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class PinEncryptor {
	public PinEncryptor() {
	}

	/**
	 * Returns null when the first or second argument is null or blank after trimming, before any
	 * key work is done.
	 */
	public static String encryptPin(String s, String s1, String s2) {
		String s3;
		if (s == null || "".equals(s.trim()) || s1 == null
				|| "".equals(s1.trim())) {
			s3 = null;
		} else {
			try {
				byte[] pinBlock = toPinBlock(s);
				X509EncodedKeySpec spec = new X509EncodedKeySpec(
						CodecUtil.base64Decode(s2));
				KeyFactory factory = KeyFactory.getInstance("RSA");
				PublicKey publicKey = factory.generatePublic(spec);
				byte[] rsaEncode = rsaEncrypt(publicKey, pinBlock);
				String rsaStr = new String(CodecUtil.base64Encode(rsaEncode));
				s3 = "";
				// Copies every character except CR and LF, so an encoder that wraps its output
				// into lines still yields a single-line string.
				for (int i = 0; i < rsaStr.toCharArray().length; i++) {
					if (rsaStr.charAt(i) != '\r' && rsaStr.charAt(i) != '\n') {
						s3 = new StringBuilder(String.valueOf(s3)).append(
								rsaStr.charAt(i)).toString();
					}
				}

				return s3;
			} catch (Exception ex) {
				// rethrowUnchecked throws the wrapped checked Exception itself; the throw keyword
				// only satisfies the compiler, since the call never returns.
				throw rethrowUnchecked(new Exception("加密转PIN失败", ex));
			}
		}
		return s3;
	}

	// length byte followed by the digits packed two per byte, padded with 0xFF
	private static byte[] toPinBlock(String cardNo) {
		// Example: "123456" gives 06 12 34 56 FF FF FF FF, and "12345" gives 05 12 34 5F FF FF FF
		// FF, with the odd last digit padded by F.
		int i = cardNo.length();
		byte block[] = new byte[8];
		try {
			// The digit count goes into the first byte as a plain number, not as packed digits.
			block[0] = (byte) Integer.parseInt((new Integer(i)).toString(),
					10);
			if (i % 2 == 0) {
				int j = 1;
				for (int k = 0; k < i; k += 2) {
					block[j] = (byte) Integer.parseInt(cardNo
							.substring(k, k + 2), 16);
					if (k == i - 2 && j < 7) {
						for (int l = j + 1; l < 8; l++)
							block[l] = -1;

					}
					j++;
				}

				return block;
			} else {
				int i1 = 1;
				for (int j1 = 0; j1 < i - 1; j1 += 2) {
					block[i1] = (byte) Integer.parseInt(cardNo.substring(j1,
							j1 + 2), 16);
					if (j1 == i - 3) {
						block[i1 + 1] = (byte) Integer
								.parseInt(
										(new StringBuilder(String
												.valueOf(cardNo.substring(i - 1))))
												.append("F").toString(), 16);
						if (i1 + 1 < 7) {
							for (int k1 = i1 + 2; k1 < 8; k1++)
								block[k1] = -1;

						}
					}

					i1++;
				}

				return block;
			}
		} catch (Exception exception) {
			// More than 14 digits overruns the 8-byte array, and a non-hex character fails
			// parseInt; in both cases the block filled so far is returned without an error.
			return block;
		}
	}

	private static byte[] rsaEncrypt(PublicKey key, byte source[]) {
		byte encrypted[] = null;
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// The source is cut into chunks of the block size, and each chunk is encrypted into
			// its own output-size slot; with a block size of at least 8, the 8-byte PIN block is
			// one chunk and the result is one output block long.
			int i = cipher.getBlockSize();
			int j = cipher.getOutputSize(source.length);
			int k = source.length % i == 0 ? source.length / i : source.length
					/ i + 1;
			encrypted = new byte[j * k];
			int l = 0;
			do {
				if (source.length - l * i <= 0)
					break;
				if (source.length - l * i > i)
					cipher.doFinal(source, l * i, i, encrypted, l * j);
				else
					cipher.doFinal(source, l * i, source.length - l * i, encrypted,
							l * j);
				l++;
			} while (true);
			return encrypted;
		} catch (Exception exception) {
			// On failure the error is printed and the array is returned as it stands, which is
			// null if the cipher could not be set up.
			exception.printStackTrace();
			return encrypted;
		}
	}

	// throws a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is erased, so the
		// checked exception passes through unchanged.
		throw (T) thrown;
	}
}

/*
 * Stand-in for the card reader library's byte helpers (outside code no registry serves).
 */
package com.landicorp.mpos.util;

public class ByteUtils {
	/** The low len bytes of value, most significant first: (300, 2) gives 01 2C. */
	public static byte[] toByteArray(int value, int len) {
		byte[] out = new byte[len];
		for (int i = len - 1; i >= 0; i--) {
			out[i] = (byte) value;
			value >>>= 8;
		}
		return out;
	}
}

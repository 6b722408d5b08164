/*
 * Stand-in for the card reader library's BER-TLV codec (outside code no registry serves).
 */
package com.landicorp.mpos.util;

import java.util.Hashtable;

public class TlvUtils {
	/**
	 * Reads consecutive BER-TLV records into a table keyed by the tag in upper-case hex ("FF4E").
	 * A tag whose first byte has the low five bits set goes on while its bytes have bit 8 set;
	 * lengths are short form, or 81/82/83/84 followed by that many length bytes. A trailing status
	 * word 90 00 reads as tag 90 with an empty value. Returns null when a record runs past the end.
	 */
	public static Hashtable parseTLV(byte[] data) {
		Hashtable table = new Hashtable();
		int i = 0;
		while (i < data.length) {
			int tagStart = i;
			if ((data[i++] & 0x1F) == 0x1F) {
				while (i < data.length && (data[i] & 0x80) != 0) {
					i++;
				}
				i++;
			}
			if (i >= data.length) {
				return null;
			}
			byte[] tag = new byte[i - tagStart];
			System.arraycopy(data, tagStart, tag, 0, tag.length);
			int len = data[i++] & 0xFF;
			if (len > 0x80) {
				int count = len & 0x7F;
				if (count > 4 || i + count > data.length) {
					return null;
				}
				len = 0;
				for (int k = 0; k < count; k++) {
					len = (len << 8) | (data[i++] & 0xFF);
				}
			} else if (len == 0x80) {
				return null;
			}
			if (len < 0 || i + len > data.length) {
				return null;
			}
			byte[] value = new byte[len];
			System.arraycopy(data, i, value, 0, len);
			i += len;
			table.put(toHex(tag), new BERTLV(value));
		}
		return table;
	}

	/** The BER length field for len: 7F stays one byte, 80 becomes 81 80, 0100 becomes 82 01 00. */
	public static byte[] makeLength(int len) {
		if (len < 0x80) {
			return new byte[] { (byte) len };
		}
		int count = len < 0x100 ? 1 : len < 0x10000 ? 2 : len < 0x1000000 ? 3 : 4;
		byte[] out = new byte[count + 1];
		out[0] = (byte) (0x80 | count);
		System.arraycopy(ByteUtils.toByteArray(len, count), 0, out, 1, count);
		return out;
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}
}

/*
 * Stand-in for the card reader library's BER-TLV record (outside code no registry serves):
 * one tag with its value, as TlvUtils.parseTLV returns them.
 */
package com.landicorp.mpos.util;

public class BERTLV {
	private final byte[] value;

	public BERTLV(byte[] value) {
		this.value = value;
	}

	public byte[] getValueBytes() {
		return value;
	}
}

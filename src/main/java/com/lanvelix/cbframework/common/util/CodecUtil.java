/*
 * Facade over the encoders. Hex and Base64 encoding are passed to HexUtil and Base64Util, while
 * Base64 decoding calls Bouncy Castle directly with the same urlSafe switch.
 */
package com.lanvelix.cbframework.common.util;

import com.lanvelix.cbframework.common.exception.CBInvalidParameterException;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.UrlBase64;

public final class CodecUtil {
	public static String toHexString(byte[] srcArray)
			throws CBInvalidParameterException {
		return HexUtil.toHexString(srcArray);
	}

	public static String encodeBase64String(byte[] srcArray, boolean urlSafe)
			throws CBInvalidParameterException {
		// Base64 output is ASCII, so building the String with the default charset gives the
		// expected text.
		return new String(Base64Util.encodeBase64(srcArray, urlSafe));
	}

	public static byte[] decodeBase64(String srcArray, boolean urlSafe)
			throws CBInvalidParameterException {
		byte[] returnArray = null;
		// The text is turned into bytes with the platform default charset before decoding, and
		// urlSafe must match the flag used when encoding.
		byte[] temp = srcArray.getBytes();

		if (temp == null) {
			throw new CBInvalidParameterException("MPCM002");
		}

		if (urlSafe) {
			returnArray = UrlBase64.decode(temp);
		} else {
			returnArray = Base64.decode(temp);
		}

		return returnArray;
	}
}

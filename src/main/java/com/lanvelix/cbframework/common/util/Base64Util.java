/*
 * Encodes bytes as Base64 with Bouncy Castle, using the URL-safe alphabet when urlSafe is set. A
 * null input raises CBInvalidParameterException with code MPCM001.
 */
package com.lanvelix.cbframework.common.util;

import com.lanvelix.cbframework.common.exception.CBInvalidParameterException;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.UrlBase64;

public final class Base64Util {
	public static byte[] encodeBase64(byte[] srcArray, boolean urlSafe)
			throws CBInvalidParameterException {
		if (srcArray == null) {
			throw new CBInvalidParameterException("MPCM001");
		}

		byte[] destArray = null;
		// The two alphabets differ, so the decoder must be called with the same urlSafe value.
		if (urlSafe) {
			destArray = UrlBase64.encode(srcArray);
		} else {
			destArray = Base64.encode(srcArray);
		}

		return destArray;
	}
}

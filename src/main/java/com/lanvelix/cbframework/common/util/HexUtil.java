/*
 * Converts bytes to an uppercase hex string with two digits per byte. A null array raises
 * CBInvalidParameterException.
 */
package com.lanvelix.cbframework.common.util;

import com.lanvelix.cbframework.common.exception.CBInvalidParameterException;

import java.util.Locale;

public final class HexUtil {
	public static String toHexString(byte[] srcArray)
			throws CBInvalidParameterException {
		if (srcArray == null) {
			throw new CBInvalidParameterException("MPCM014");
		}

		StringBuilder hexStringBuilder = new StringBuilder();
		for (int i = 0; i < srcArray.length; i++) {
			// Masking with 0xFF reads the byte as unsigned, so -1 gives ff rather than ffffffff. A
			// one-digit result such as a for 0x0A is padded to 0A.
			String hexString = Integer.toHexString(srcArray[i] & 0xFF);
			if (hexString.length() == 1) {
				hexStringBuilder.append("0");
			}
			hexStringBuilder.append(hexString);
		}

		return hexStringBuilder.toString().toUpperCase(Locale.CHINA);
	}
}

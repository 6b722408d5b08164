/*
 * Splits a URL query string into a map of names to decoded values that keeps the order in which
 * names first appear.
 */
package com.lanvelix.cbframework.common.util;

import com.lanvelix.cbframework.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * URL Query Parser
 * 
 */
public final class UrlQueryParser {

	/**
	 * Parse queryString
	 * 
	 * @param queryString
	 * @return result
	 */
	public static Map parseQuery(String queryString) {
		Map result = null;
		if (queryString != null) {
			try {
				Map parsed = new LinkedHashMap();
				StringTokenizer st = new StringTokenizer(queryString, "&");
				while (st.hasMoreTokens()) {
					String keypart = st.nextToken();
					int eq = keypart.indexOf('=');
					// Only values are URL-decoded as UTF-8, not names; a part without '=' maps to
					// an empty string, and a repeated name keeps its first position but takes the
					// last value, so "a=1&b&a=x%20y" gives {a=x y, b=}.
					parsed.put(eq < 0 ? keypart : keypart.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(keypart.substring(eq + 1), "UTF8"));
				}
				return parsed;
			} catch (UnsupportedEncodingException ex) {
				Logger.logException(ex);
			}
		}
		// Reached only for null input or a decoding failure, returning null; an empty string gives
		// an empty map.
		return result;
	}

}

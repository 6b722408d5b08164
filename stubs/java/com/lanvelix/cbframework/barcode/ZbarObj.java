/*
 * Stand-in for the native barcode scanner wrapper (a JNI library that no registry serves for
 * Android). It hands the 8-bit luminance frame to ZXing's decoder instead.
 */
package com.lanvelix.cbframework.barcode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class ZbarObj {

	private final MultiFormatReader reader = new MultiFormatReader();

	public ZbarObj() {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
	}

	/**
	 * Decodes a frame whose first width*height bytes are the luminance plane, row by row (a
	 * camera preview frame or one byte per bitmap pixel).
	 *
	 * @return the decoded text, or null when no code is found
	 */
	public synchronized String process(int width, int height, byte[] y8) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(y8, width, height, 0, 0,
				width, height, false);
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (NotFoundException e) {
			return null;
		} finally {
			reader.reset();
		}
	}
}

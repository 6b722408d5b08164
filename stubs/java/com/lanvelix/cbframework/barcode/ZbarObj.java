/*
 * Stand-in for the native barcode scanner wrapper (a JNI library that no registry serves for
 * Android). It hands the 8-bit luminance frame to ZXing's decoder instead and, when that finds no
 * code, to ZXing's QR reader as a pure barcode (an image of the code alone), since ZXing's finder
 * can take a pattern in the data for a corner where the native decoder reads the code.
 */
package com.lanvelix.cbframework.barcode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

public class ZbarObj {

	private final MultiFormatReader reader = new MultiFormatReader();
	private final Map<DecodeHintType, Object> pureHints;

	public ZbarObj() {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
		pureHints = new EnumMap<DecodeHintType, Object>(hints);
		pureHints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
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
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			return reader.decodeWithState(bitmap).getText();
		} catch (NotFoundException e) {
			try {
				return new QRCodeReader().decode(bitmap, pureHints).getText();
			} catch (ReaderException again) {
				return null;
			}
		} finally {
			reader.reset();
		}
	}
}

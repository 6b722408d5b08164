/*
 * Reduces a bitmap to one byte per pixel for the barcode scanner.
 */
package com.lanvelix.cbframework.barcode.codec;

import android.graphics.Bitmap;

/**
 * Bitmap convert util
 * 
 *
 */
public final class BitmapConverter {
    
    /**
     * 取每个像素的最低字节组成数组
     */
    public static byte[] convertToBytes(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pix = new int[width * height];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);
        
        byte[] data = new byte[width * height];
        for (int i = 0; i < pix.length; i++) {
            // The cast keeps the low eight bits of each ARGB int, which is the blue channel and
            // equals the gray level in a black-and-white or gray image.
            data[i] = (byte) pix[i];
        }
        return data;
    }
}

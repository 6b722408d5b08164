/*
 * Encodes text into a QR bitmap with ZXing, and decodes barcodes through one shared ZbarObj
 * scanner, either from an image file or from raw preview frame bytes. File decoding first scales
 * large images down and converts them to one byte per pixel, while frame bytes go to the scanner
 * unchanged. An encoding failure or an unreadable file gives null.
 */
package com.lanvelix.cbframework.barcode.codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvelix.cbframework.barcode.ZbarObj;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 二维码编解码工具类
 * 
 *
 */
public final class QrCodeUtil {
    
    static ZbarObj zbarScanner = new ZbarObj();
    
    /**
     * 二维码编码方法
     * 
     * @param url 二维码代表的url地址
     * @param size 二维码图像大小
     * @return 二维码图像, 失败时为null
     */
    public static Bitmap encodeQrCode(String url, int size) {
        
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        // Low error correction keeps the symbol as small as possible for a given text, and UTF-8
        // lets non-ASCII text be encoded.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        
        try {
            BitMatrix output = new QRCodeWriter().encode(url,
                                                         BarcodeFormat.QR_CODE,
                                                         size,
                                                         size,
                                                         hints);
            int width = output.getWidth();
            int height = output.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (output.get(x, y)) {
                        // Set matrix cells become opaque black and all others opaque white, with
                        // one pixel per cell.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            
            return bitmap;
        } catch (Exception ex) {
            // 编码失败返回null
            return null;
        }
        
    }
    
    /**
     * 解码二维码图片文件
     * 
     * @param url 二维码文件名
     * @return 解码结果
     */
    public static String decodeImageFile(String url) {
        
        Bitmap obmp = null;
        BitmapFactory.Options itos = new BitmapFactory.Options();
        BitmapFactory.Options ios = new BitmapFactory.Options();
        ios.inJustDecodeBounds = true;
        // This first pass only reads the image bounds into ios and allocates no pixels.
        obmp = BitmapFactory.decodeFile(url, ios);
        
        int max = ios.outWidth > ios.outHeight ? ios.outWidth : ios.outHeight;
        
        // 缩放到最长边不超过640
        int degree = max / 640;
        // For example, a longest side of 1500 gives degree 2 with remainder 220, so inSampleSize
        // is 3. A side of 1280 gives exactly 2, and any side under 640 gives 1.
        itos.inSampleSize = (max % 640 != 0) ? degree + 1 : degree;
        itos.inJustDecodeBounds = false;
        obmp = BitmapFactory.decodeFile(url, itos);
        // A missing or undecodable file makes decodeFile return null, and that null is passed on
        // as the result.
        if (obmp == null) {
            return null;
        }
        String zbarresult = zbarScanner.process(obmp.getWidth(),
                                                obmp.getHeight(),
                                                BitmapConverter.convertToBytes(obmp));
        
        // The bitmap is recycled after scanning, since only the converted byte array was needed.
        obmp.recycle();
        return zbarresult;
    }
    
    /**
     * 解码实时帧数据
     * 
     * @param data 实时帧数据缓冲
     * @param width 图像宽度
     * @param height 图像高度
     * @return 解码结果
     */
    public static String decodeFrame(byte[] data, int width, int height) {
        return zbarScanner.process(width, height, data);
    }
    
}

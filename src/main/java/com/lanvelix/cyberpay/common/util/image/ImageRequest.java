/*
 * Carries one load through its path: loadBitmap creates it, LoadTask fills in the bitmap, and
 * ImageHandler reads both the file path and the bitmap to reach the queued callbacks.
 */
package com.lanvelix.cyberpay.common.util.image;

import android.graphics.Bitmap;

public final class ImageRequest
{

    public ImageRequest (String url, String cacheFilePath, String preFix, ImageCallback cb)
    {
        this.url = url;
        filePath = cacheFilePath;
        cacheDir = preFix;
        callback = cb;
    }

    public final String getUrl()
    {
        return url;
    }

    /**
     * Set by LoadTask just before it posts the loaded message, so getBitmap is non-null when the
     * handler delivers.
     */
    public final void setBitmap(final Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    public final String getFilePath()
    {
        return filePath;
    }

    public final ImageCallback getCallback()
    {
        return callback;
    }

    public final Bitmap getBitmap()
    {
        return bitmap;
    }

    private String url;
    private String filePath;
    private String cacheDir;
    private ImageCallback callback;
    private Bitmap bitmap;
}

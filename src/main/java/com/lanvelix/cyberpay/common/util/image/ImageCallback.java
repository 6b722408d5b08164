/*
 * Receives a loaded bitmap together with the URL it was requested for. ImageHandler calls it on
 * the main looper's thread.
 */
package com.lanvelix.cyberpay.common.util.image;

import android.graphics.Bitmap;

public interface ImageCallback
{
    void onBitmapLoaded(String url, Bitmap bitmap);
}

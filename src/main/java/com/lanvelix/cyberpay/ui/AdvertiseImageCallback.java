/*
 * Receives a bitmap from the image loader and shows it in the advertisement activity's adImage
 * view; the image URL argument is not used.
 */
package com.lanvelix.cyberpay.ui;

import android.graphics.Bitmap;

import com.lanvelix.cyberpay.common.util.image.ImageCallback;

final class AdvertiseImageCallback
    implements ImageCallback
{
    AdvertiseImageCallback(AdvertiseActivity activity)
    {
        this.activity = activity;
    }

    final AdvertiseActivity activity;
    @Override
    public final void onBitmapLoaded(String imageUrl, Bitmap bitmap)
    {
        activity.adImage.setImageBitmap(bitmap);
    }
}

/*
 * Image-loader callback that puts the loaded bitmap into the application info activity's iconImage
 * view, whichever URL it came from.
 */
package com.lanvelix.cyberpay.ui;

import android.graphics.Bitmap;

import com.lanvelix.cyberpay.common.util.image.ImageCallback;

final class AppInfoIconImageCallback
    implements ImageCallback
{
    AppInfoIconImageCallback(ApplicationInfoActivity activity)
    {
        this.activity = activity;
    }

    final ApplicationInfoActivity activity;
    @Override
    public final void onBitmapLoaded(String imageUrl, Bitmap bitmap)
    {
        activity.iconImage.setImageBitmap(bitmap);
    }
}

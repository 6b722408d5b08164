/*
 * Receives a loaded bitmap and sets it, wrapped in a BitmapDrawable, as the background of the
 * start screen's splash image; the url argument is ignored.
 */
package com.lanvelix.cyberpay.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.lanvelix.cyberpay.common.util.image.ImageCallback;

final class StartBackgroundListener implements ImageCallback {
    final StartActivity activity;

    StartBackgroundListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBitmapLoaded(String url, Bitmap bitmap) {
        BitmapDrawable background = new BitmapDrawable(bitmap);
        this.activity.splashImage.setBackgroundDrawable(background);
    }
}

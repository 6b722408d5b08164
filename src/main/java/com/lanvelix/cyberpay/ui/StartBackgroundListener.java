package com.lanvelix.cyberpay.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.lanvelix.cyberpay.common.util.image.ImageCallback;

final class StartBackgroundListener implements ImageCallback {
    final StartActivity activity;

    StartBackgroundListener(StartActivity paramStartActivity) {
        this.activity = paramStartActivity;
    }

    @Override
    public final void onBitmapLoaded(String url, Bitmap bitmap) {
        // Wraps the loaded bitmap as the splash view's background. The url argument is not used.
        BitmapDrawable localBitmapDrawable = new BitmapDrawable(bitmap);
        this.activity.splashImage.setBackgroundDrawable(localBitmapDrawable);
    }
}

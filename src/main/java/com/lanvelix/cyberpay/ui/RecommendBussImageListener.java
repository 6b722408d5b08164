/*
 * Image callback that shows a loaded bitmap as the background of the activity's recommendImage
 * view, wrapped in a BitmapDrawable; the fileName argument is not used.
 */
package com.lanvelix.cyberpay.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.lanvelix.cyberpay.common.util.image.ImageCallback;

final class RecommendBussImageListener implements ImageCallback {
    final RecommendBussActivity activity;

    RecommendBussImageListener(RecommendBussActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBitmapLoaded(String fileName, Bitmap bitmap) {
        activity.recommendImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }
}

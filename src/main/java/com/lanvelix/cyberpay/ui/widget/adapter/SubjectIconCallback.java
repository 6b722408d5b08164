/*
 * Applies an icon loaded for a SubjectRecommendAdapter row and logs the key. The bitmap is set
 * only when a view in that row still has the key as its tag, so icons for recycled rows are
 * skipped.
 */
package com.lanvelix.cyberpay.ui.widget.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.image.ImageCallback;

final class SubjectIconCallback implements ImageCallback {
    private final View               convertView;
    final SubjectRecommendAdapter    adapter;

    SubjectIconCallback(SubjectRecommendAdapter adapter, View convertView) {
        this.adapter = adapter;
        this.convertView = convertView;
    }

    @Override
    public void onBitmapLoaded(String key, Bitmap bitmap) {

        LogUtils.logMessage("onloadddddddddddd........." + key);
        if (convertView.findViewWithTag(key) != null) {
            ImageView iv = (ImageView) convertView.findViewWithTag(key);
            iv.setImageBitmap(bitmap);
        }
    }

}

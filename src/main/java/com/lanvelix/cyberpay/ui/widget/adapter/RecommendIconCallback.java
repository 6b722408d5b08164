/*
 * Sets a loaded icon on a RecommendAdapter row only if the row still has a view tagged with the
 * icon URL. A recycled row bound to another app yields null, and the bitmap is dropped.
 */
package com.lanvelix.cyberpay.ui.widget.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lanvelix.cyberpay.common.util.image.ImageCallback;

final class RecommendIconCallback implements ImageCallback {
	
	final RecommendAdapter adapter;
	private final View convertView;
	
	RecommendIconCallback(RecommendAdapter adapter, View convertView) {
		this.adapter = adapter;
		this.convertView = convertView;
	}


	@Override
	public void onBitmapLoaded(String key, Bitmap bitmap) {
		ImageView iv = (ImageView)convertView.findViewWithTag(key); 
        if ( iv != null ) {
            iv.setImageBitmap(bitmap);
        }
	}
	
}

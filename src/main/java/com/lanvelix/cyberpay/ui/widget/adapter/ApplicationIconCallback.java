/*
 * Receives an icon loaded for a SubjectAppListAdapter row and shows it only while the row still
 * holds an ImageView tagged with that icon URL.
 */
package com.lanvelix.cyberpay.ui.widget.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lanvelix.cyberpay.common.util.image.ImageCallback;

final class ApplicationIconCallback implements ImageCallback {
	
	private final View convertView;
	
	final SubjectAppListAdapter adapter;

	ApplicationIconCallback(SubjectAppListAdapter adapter, View convertView) {
		this.adapter = adapter;
		this.convertView = convertView;
	}


	@Override
	public void onBitmapLoaded(String key, Bitmap bitmap) {
		// A recycled row carries a different URL tag, so this lookup finds nothing and a late
		// bitmap is dropped.
		if( convertView.findViewWithTag(key)!=null ) {
            ImageView iv = (ImageView)convertView.findViewWithTag(key); 
            iv.setImageBitmap(bitmap);
        }
	}

}

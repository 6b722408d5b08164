/*
 * Sets a loaded bitmap on the category row's ImageView found by URL tag; if the row no longer
 * carries that tag, as after recycling, nothing changes.
 */
package com.lanvelix.cyberpay.ui.widget.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lanvelix.cyberpay.common.util.image.ImageCallback;

final class ClassifyImageCallback
		implements ImageCallback {

	final ClassifyListAdapter adapter;
	private final View itemView;

	ClassifyImageCallback(ClassifyListAdapter adapter, View itemView) {
		this.adapter = adapter;
		this.itemView = itemView;
	}

	@Override
	public final void onBitmapLoaded(String s, Bitmap bitmap) {
		if (itemView.findViewWithTag(s) != null)
			((ImageView) itemView.findViewWithTag(s)).setImageBitmap(bitmap);
	}
}

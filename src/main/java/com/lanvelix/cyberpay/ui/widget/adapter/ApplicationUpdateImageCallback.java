/*
 * Hands a loaded bitmap to an update-list row. The view is looked up by its URL tag, and a row
 * retagged for another item in the meantime is left untouched.
 */
package com.lanvelix.cyberpay.ui.widget.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lanvelix.cyberpay.common.util.image.ImageCallback;

final class ApplicationUpdateImageCallback
		implements ImageCallback {

	final ApplicationUpdateAdapter adapter;
	private final View itemView;

	ApplicationUpdateImageCallback(ApplicationUpdateAdapter adapter, View itemView) {
		this.adapter = adapter;
		this.itemView = itemView;
	}

	@Override
	public final void onBitmapLoaded(String s, Bitmap bitmap) {
		if (itemView.findViewWithTag(s) != null)
			((ImageView) itemView.findViewWithTag(s)).setImageBitmap(bitmap);
	}
}

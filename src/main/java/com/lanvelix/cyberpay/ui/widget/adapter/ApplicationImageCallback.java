/*
 * Applies an asynchronously loaded icon to a list row only if the row still holds a view tagged
 * with the requested URL, so a recycled row now showing another item keeps its own image.
 */
package com.lanvelix.cyberpay.ui.widget.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lanvelix.cyberpay.common.util.image.ImageCallback;

final class ApplicationImageCallback
		implements ImageCallback {

	final ApplicationListAdapter adapter;
	private final View itemView;

	ApplicationImageCallback(ApplicationListAdapter adapter, View itemView) {
		this.adapter = adapter;
		this.itemView = itemView;
	}

	@Override
	public final void onBitmapLoaded(String s, Bitmap bitmap) {
		if (itemView.findViewWithTag(s) != null)
			((ImageView) itemView.findViewWithTag(s)).setImageBitmap(bitmap);
	}
}

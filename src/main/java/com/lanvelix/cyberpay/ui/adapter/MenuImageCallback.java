/*
 * Delivers an asynchronously loaded menu icon to its grid cell. It searches the cell's layout for
 * the view whose tag equals the image URL. The bitmap is applied only when such a view is found;
 * otherwise it is dropped.
 */
package com.lanvelix.cyberpay.ui.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lanvelix.cyberpay.common.util.image.ImageCallback;

/**
 * 异步图片加载回接口
 */
final class MenuImageCallback implements ImageCallback
{

	final MenuGridAdapter owner;
	private final View menuItemLayout;

	/**
	 * @param menugridadapter
	 * @param menuItemLayout
	 */
	MenuImageCallback(MenuGridAdapter menugridadapter,
			View menuItemLayout)
	{
		owner = menugridadapter;
		this.menuItemLayout = menuItemLayout;
	}

	/**
	 * @see com.lanvelix.cyberpay.common.util.image.ImageCallback#onBitmapLoaded(java.lang.String,
	 *      android.graphics.Bitmap)
	 */
	@Override
	public final void onBitmapLoaded(String url, Bitmap bitmap)
	{
		ImageView imview = (ImageView) this.menuItemLayout
				.findViewWithTag(url);
		if (null != imview)
		{
			imview.setImageBitmap(bitmap);
		}
	}
}

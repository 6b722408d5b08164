/*
 * Click listener that makes its ClassifyActivity load the category list again through
 * loadCategories().
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class ClassifyRefreshClickListener implements View.OnClickListener {

	final ClassifyActivity activity;

	ClassifyRefreshClickListener(ClassifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.loadCategories();
	}
}

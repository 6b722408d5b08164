/*
 * Click listener that closes its ClassifyActivity by calling finish() on it when the view is
 * clicked.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class ClassifyCloseClickListener implements View.OnClickListener {

	final ClassifyActivity activity;

	ClassifyCloseClickListener(ClassifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}

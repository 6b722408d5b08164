/*
 * Listener for ClassifyActivity whose onClick does nothing; it only keeps a reference to the
 * activity.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class ClassifyNoOpClickListener implements View.OnClickListener {

	final ClassifyActivity activity;

	ClassifyNoOpClickListener(ClassifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	}
}

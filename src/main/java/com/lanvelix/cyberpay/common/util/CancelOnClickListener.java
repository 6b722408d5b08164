/*
 * Dismisses the dialog DialogHelper holds at click time, then forwards the click to the wrapped
 * listener if one was given; null only dismisses.
 */
package com.lanvelix.cyberpay.common.util;

import android.view.View;

final class CancelOnClickListener implements
		android.view.View.OnClickListener {
	private final android.view.View.OnClickListener delegate;

	CancelOnClickListener(final android.view.View.OnClickListener listener) {
		delegate = listener;
	}

	@Override
	public final void onClick(final View arg0) {
		DialogHelper.dialog.dismiss();
		if (delegate != null)
			delegate.onClick(arg0);
	}
}

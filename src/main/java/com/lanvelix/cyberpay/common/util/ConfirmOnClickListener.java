/*
 * Dismisses DialogHelper's current dialog first, then passes the same view to the wrapped listener
 * when it is non-null; the warning dialog uses it for OK.
 */
package com.lanvelix.cyberpay.common.util;

import android.view.View;

final class ConfirmOnClickListener implements android.view.View.OnClickListener {
	private final android.view.View.OnClickListener delegate;

	ConfirmOnClickListener(final android.view.View.OnClickListener listener) {
		delegate = listener;
	}

	@Override
	public final void onClick(final View v) {
		DialogHelper.dialog.dismiss();
		if (delegate != null)
			delegate.onClick(v);
	}
}

/*
 * Dismisses the dialog DialogHelper holds at click time, so that dialog must still be set when the
 * click arrives.
 */
package com.lanvelix.cyberpay.common.util;

import android.view.View;

final class CloseClickListener implements android.view.View.OnClickListener {

	private final android.view.View.OnClickListener nextListener = null;

	@Override
	public final void onClick(View v) {
		DialogHelper.dialog.dismiss();
		if (nextListener != null)
			nextListener.onClick(v);
	}

}

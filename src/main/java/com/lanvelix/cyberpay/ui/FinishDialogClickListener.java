/*
 * Closes the activity owned by the given SessionEventListener, which attaches this handler to its
 * connection-failure alert.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class FinishDialogClickListener implements View.OnClickListener {
	final SessionEventListener listener;

	FinishDialogClickListener(SessionEventListener sessionEventListener) {
		listener = sessionEventListener;
	}

	@Override
	public final void onClick(View view) {
		listener.activity.finish();
	}
}

/*
 * Runs on the main thread once DialogManager posts it. It puts the title and the HTML-rendered
 * message into the shared alert dialog and shows the dialog if hidden. Any exception is swallowed.
 */
package com.lanvelix.cbframework.dialog;

import android.text.Html;

final class AlertMessageRunnable implements Runnable {
	private final String title;
	private final String message;

	AlertMessageRunnable(String title, String message) {
		this.title = title;
		this.message = message;
	}

	@Override
	public final void run() {
		try {
			DialogManager.INSTANCE.alertDialog.setTitle(title);
			DialogManager.INSTANCE.alertDialog.setMessage(Html.fromHtml(message));
			// The one dialog is reused, so a second alert while it is visible only replaces its
			// text.
			if (!DialogManager.INSTANCE.alertDialog.isShowing()) {
				DialogManager.INSTANCE.alertDialog.show();
			}
		} catch (Exception e) {
			// ignore
		}
	}
}

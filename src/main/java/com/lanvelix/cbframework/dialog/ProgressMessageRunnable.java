/*
 * Runs on the main thread. It sets the shared progress dialog's message and shows the dialog only
 * if it is not already visible, so repeated calls just update the text. Exceptions are ignored.
 */
package com.lanvelix.cbframework.dialog;

final class ProgressMessageRunnable implements Runnable {
	private final String message;

	ProgressMessageRunnable(String message) {
		this.message = message;
	}

	@Override
	public final void run() {
		try {
			DialogManager.INSTANCE.progressDialog.setMessage(message);
			if (!DialogManager.INSTANCE.progressDialog.isShowing()) {
				DialogManager.INSTANCE.progressDialog.show();
			}
		} catch (Exception e) {
			// ignore
		}
	}
}

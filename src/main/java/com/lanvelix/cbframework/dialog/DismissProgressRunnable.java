/*
 * Posted by dismissProgress. It closes the shared progress dialog on the main thread only if it is
 * showing and ignores any exception.
 */
package com.lanvelix.cbframework.dialog;

final class DismissProgressRunnable implements Runnable {
	@Override
	public final void run() {
		try {
			if (DialogManager.INSTANCE.progressDialog.isShowing()) {
				DialogManager.INSTANCE.progressDialog.dismiss();
			}
		} catch (Exception e) {
			// ignore
		}
	}
}

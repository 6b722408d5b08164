/*
 * LoadingDialog posts this task with a delay so that a dialog left showing is closed after the
 * timeout.
 */
package com.lanvelix.cyberpay.common.util;

final class DismissTimeoutTask implements Runnable {
	@Override
	public final void run() {
		LoadingDialog.dismiss();
	}
}

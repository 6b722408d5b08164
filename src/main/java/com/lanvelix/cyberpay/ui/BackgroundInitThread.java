/*
 * Runs SessionManager.login() on its own thread once started, so the caller does not wait for it.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cbframework.session.SessionManager;

final class BackgroundInitThread extends Thread {
	final BaseActivity activity;

	BackgroundInitThread(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public final void run() {
		SessionManager.login();
	}
}

/*
 * Shows the crash toast from a fresh thread that prepares its own Looper, as Toast requires, then
 * loops until UncaughtHandler kills the process.
 */
package com.lanvelix.cbframework.bugreport;

import android.os.Looper;
import android.widget.Toast;

import com.lanvelix.cbframework.CbFramework;

final class ToastThread extends Thread {
	final UncaughtHandler handler;
	ToastThread(UncaughtHandler handler){
		this.handler=handler;
	}
	public final void run() {
		Looper.prepare();
		Toast.makeText(CbFramework.getApplication().getApplicationContext(), handler.reporter.toastMessage, Toast.LENGTH_SHORT).show();
		Looper.loop();
	}
}

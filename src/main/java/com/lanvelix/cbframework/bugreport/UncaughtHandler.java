/*
 * Handles any uncaught exception by logging it, then persisting the crash time and the report with
 * ISREPORTED reset to false, then choosing an exit path from toastMessage.
 */
package com.lanvelix.cbframework.bugreport;

import com.lanvelix.cbframework.log.Logger;

import java.lang.Thread.UncaughtExceptionHandler;

final class UncaughtHandler implements UncaughtExceptionHandler {
	final BugReporter reporter;

	UncaughtHandler(BugReporter r) {
		reporter=r;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		Logger.logException(ex);
		BugReporter.INSTANCE.prefs.edit().putString("BUGTIME", BugReporter.reportTimeFormat.format(System.currentTimeMillis())).putBoolean("ISREPORTED", false).commit();

		BugReporter.INSTANCE.prefs.edit().putString("BUGREPORT", BugReporter.buildReport(thread, ex)).commit();

		// A null message hands off to the previous default handler, and an empty one kills the
		// process silently; any other message is shown as a toast first.
		if(reporter.toastMessage==null){
			BugReporter.INSTANCE.defaultHandler.uncaughtException(thread, ex);
		}else if("".equals(reporter.toastMessage)){
			android.os.Process.killProcess(android.os.Process.myPid());
		}else {
			new ToastThread(this).start();
			// Gives the toast about two seconds on screen before the process is killed.
			try {Thread.sleep(2000);} catch (InterruptedException e) {}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}

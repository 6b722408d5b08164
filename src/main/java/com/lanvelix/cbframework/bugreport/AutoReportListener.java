/*
 * Registered only when auto-report is on and the last report is unsent; the first session event of
 * any code uploads the report, then the listener removes itself.
 */
package com.lanvelix.cbframework.bugreport;

import com.lanvelix.cbframework.FrameworkListener;
import com.lanvelix.cbframework.dispatch.MessageDispatcher;

final class AutoReportListener implements FrameworkListener.SessionEventListener {
	final BugReporter reporter;
	
	AutoReportListener(BugReporter r){
		reporter=r;
	}
	
	@Override
	public final void onSessionEvent(int code,Object arg){
		BugReporter.sendReport();
		MessageDispatcher.removeListener(this);
	}
}

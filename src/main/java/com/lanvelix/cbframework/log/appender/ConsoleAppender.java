/*
 * Writes events to the Android log under the ConsoleAppender tag, but only at ERROR (level 8).
 * INFO and DEBUG events are formatted and then dropped, and any other level logs a fixed error
 * line instead.
 */
package com.lanvelix.cbframework.log.appender;

import android.util.Log;

import com.lanvelix.cbframework.log.AbstractLogAppender;
import com.lanvelix.cbframework.log.Layout;
import com.lanvelix.cbframework.log.LogEvent;

public final class ConsoleAppender extends AbstractLogAppender {
	private Layout layout;

	public ConsoleAppender(Layout layout) {
		this.layout = layout;
	}

	@Override
	public final void append2(LogEvent logEvent) {
		String str = this.layout.format(logEvent);
		switch (logEvent.getLevel()) {
		case 2:
		case 4:
			break;
		case 8:
			Log.e("ConsoleAppender", str);
			break;
		default:
			Log.e("ConsoleAppender", "log level err.");
		}
	}
}

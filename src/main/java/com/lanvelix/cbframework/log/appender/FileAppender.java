/*
 * Appends each formatted event, followed by a newline, to log/log.txt under the application's
 * files directory, flushing after every event.
 */
package com.lanvelix.cbframework.log.appender;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.log.AbstractLogAppender;
import com.lanvelix.cbframework.log.Layout;
import com.lanvelix.cbframework.log.LogEvent;
import com.lanvelix.cbframework.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class FileAppender extends AbstractLogAppender {
	private OutputStream stream;
	private Layout layout;
	private boolean reportingFailure;

	public FileAppender(Layout layout) {
		try {
			String str = CbFramework
					.getApplication()
					.getFilesDir()
					+ "/log/";
			new File(str).mkdirs();
			str = str + "log.txt";
			// Passing true opens the file in append mode, so it grows across runs. If opening
			// fails, the stream stays null and the failure is reported only to appenders already
			// registered.
			this.stream = new FileOutputStream(str, true);
		} catch (FileNotFoundException e) {
			Logger.logException(e);
		}
		this.layout = layout;
	}

	@Override
	public final void append2(LogEvent logEvent) {
		String str = this.layout.format(logEvent);
		try {
			this.stream.write(str.getBytes());
			this.stream.write("\n".getBytes());
			this.stream.flush();
		} catch (Exception e) {
			// Reporting through Logger can re-enter this appender and fail again; the flag stops
			// that recursion after one level.
			if (!this.reportingFailure) {
				this.reportingFailure = true;
				try {
					Logger.logException(e);
				} finally {
					this.reportingFailure = false;
				}
			}
		}
	}
	
}

/*
 * Holds one log call: its level code, its message object and the stack frame of the code that
 * called Logger. Layouts print the file, class and line of that frame.
 */
package com.lanvelix.cbframework.log;

public final class LogEvent {
	private Object message;
	private int level;
	private StackTraceElement stackTrace;

	public LogEvent(int level, Object message, Throwable stack) {
		this.message = message;
		this.level = level;
		// Frame 0 is Logger.log, where the Throwable is created, and frame 1 is the public Logger
		// method, so frame 2 is the caller's own code.
		this.stackTrace = stack.getStackTrace()[2];
	}

	public final int getLevel() {
		return this.level;
	}

	public final String getLevelName() {
		String levelName;
		switch (this.level) {
		case 2:
			levelName = "INFO";
			break;
		case 4:
			levelName = "DEBUG";
			break;
		case 8:
			levelName = "ERROR";
			break;
		default:
			levelName = "{level:" + this.level + "}";
		}
		return levelName;
	}

	public final String getMessage() {
		return this.message.toString();
	}

	public final String getFileName() {
		return this.stackTrace.getFileName();
	}

	public final String getClassName() {
		return this.stackTrace.getClassName();
	}

	public final long getLineNumber() {
		return this.stackTrace.getLineNumber();
	}
}

/*
 * Sink contract: Logger hands every emitted event to append2 of each registered appender.
 */
package com.lanvelix.cbframework.log;

public interface LogAppender {
	
	public abstract void append2(LogEvent logEvent);
	
}

/*
 * Contract that renders one LogEvent as the text an appender writes.
 */
package com.lanvelix.cbframework.log;

public interface Layout {
	
	public abstract String format(final LogEvent logEvent);
	
}

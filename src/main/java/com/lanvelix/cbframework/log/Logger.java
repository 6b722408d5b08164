/*
 * Process-wide logger in which a bit mask selects the levels that pass: 0x2 INFO, 0x4 DEBUG, 0x8
 * ERROR. Each passing message becomes a LogEvent that goes, in registration order, to the
 * registered appenders. The mask starts at zero, so nothing is logged until LogConfig sets it, and
 * dispatch is serialized on the instance.
 */
package com.lanvelix.cbframework.log;

import com.lanvelix.cbframework.common.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public enum Logger {

	INSTANCE;

	private int level;
	private List appenders;

	private Logger() {
		this.level = 0;
		this.appenders = new ArrayList();
	}

	private synchronized void log(int level,String message){
		LogEvent event = new LogEvent(level,message,new Throwable());
		Iterator iterator = this.appenders.iterator();
		while (iterator.hasNext()) {
			((LogAppender)iterator.next()).append2(event);
		}
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final void addAppender(LogAppender appender) {
		this.appenders.add(appender);
	}

	public static void info(String message) {
		if ((INSTANCE.level & 0x2) > 0) {
			INSTANCE.log(2,message);
		}
	}
	
	/**
	 * 将异常堆栈写入错误日志
	 * @param throwable
	 */
	public static void logException(Throwable throwable) {
		// The mask 0xC lets exceptions through when either DEBUG or ERROR is enabled, and they are
		// always sent at level 8.
		if ((INSTANCE.level & 0xC) > 0) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			throwable.printStackTrace(new PrintStream(stream));
			StreamUtils.closeQuietly(stream);
			INSTANCE.log(8, 
					new String(stream.toByteArray()));
		}
	}
	

	public static void debug(String message) {
		if ((INSTANCE.level & 0x4) > 0) {
			INSTANCE.log(4,message);
		}
	}

	public static void error(String message) {
		if ((INSTANCE.level & 0x8) > 0) {
			INSTANCE.log(8,message);
		}
	}
}

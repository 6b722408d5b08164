/*
 * Reads the logging settings once, from the raw XML resource cbframework_log, in the enum
 * constructor, which runs on first use; init() exists only to force that. The constructor sets
 * Logger's level mask, builds one PatternLayout shared by the enabled appenders, and registers the
 * console and file appenders. Any failure is reported through Logger, so it shows only if the mask
 * and an appender were already in place.
 */
package com.lanvelix.cbframework.log.config;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.log.Layout;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.log.PatternLayout;
import com.lanvelix.cbframework.log.appender.ConsoleAppender;
import com.lanvelix.cbframework.log.appender.FileAppender;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public enum LogConfig {

	INSTANCE;

	LogConfig() {
		InputStream inputStream = null;
		try {
			int level = 0;
			inputStream = CbFramework
					.getApplication()
					.getResources()
					.openRawResource(R.raw.cbframework_log);
			Element rootElement = new SAXReader().read(inputStream).getRootElement();
			Node	node = rootElement.selectSingleNode("logger/level");
			if ((node != null) && (!"".equalsIgnoreCase(node.getText()))) {
				String str = node.getText().toUpperCase(Locale.CHINA);
				// Matching is by substring on the upper-cased text, so "info,error" sets 0x2|0x8 =
				// 0xA.
				if (str.indexOf("INFO") != -1) 
					level |= 0x2;
				if (str.indexOf("DEBUG") != -1) 
					level |= 0x4;
				if (str.indexOf("ERROR") != -1) 
					level |= 0x8;
			}
			// The mask is set before any appender is created, so a FileAppender failure can
			// already be logged by a console appender added earlier.
			Logger.INSTANCE.setLevel(level);
			Node layoutNode = rootElement.selectSingleNode("logger/format");
			String pattern = null;
			Layout layout = null;
			if ((layoutNode != null) && (!"".equalsIgnoreCase(layoutNode.getText())))
				pattern = layoutNode.getText();
			// A missing or empty format element falls back to the default pattern.
			if ((pattern == null) || ("".equals(pattern)))
				layout = new PatternLayout();
			else 
				layout = new PatternLayout(pattern);
			Node consoleNode = rootElement.selectSingleNode("logger/isConsoleLog");
			boolean isConsoleLog;
			if ((consoleNode != null) && ("true".equalsIgnoreCase(consoleNode.getText()))) 
				isConsoleLog = true;
			else 
				isConsoleLog = false;
			if (isConsoleLog) 
				Logger.INSTANCE.addAppender(new ConsoleAppender(layout));
			Node ffNode = rootElement.selectSingleNode("logger/isFileLog");
			boolean isFileLog;
			if ((ffNode != null) && ("true".equalsIgnoreCase(ffNode.getText())))
				isFileLog = true;
			else 
				isFileLog = false;
			if (isFileLog) 
				Logger.INSTANCE.addAppender(new FileAppender(layout));
				
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			try {
				if (inputStream != null) inputStream.close();
			} catch (IOException ioException) {
				Logger.logException(ioException);
			}
		}
	}

	/**
	 * 触发枚举初始化，从而加载日志配置
	 */
	public static void init() {
	}
}

package com.lanvelix.cbframework.webview.servlet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Servlet注册表：按名称（如 browser.do）登记和查找
 */
public enum CBServletManager {
	INSTANCE;

	private Map registry = Collections.synchronizedMap(new HashMap());

	public CBServletManager registServlet(String action, CBServlet servlet) {
		registry.put(action, servlet);
		return this;
	}

	public static CBServlet getServlet(String action) {
		return action == null ? null : (CBServlet) INSTANCE.registry.get(action);
	}
}

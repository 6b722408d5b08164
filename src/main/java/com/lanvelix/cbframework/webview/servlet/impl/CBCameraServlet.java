/*
 * Camera servlet whose handleRequest returns false for every request and never calls the callback,
 * so it handles nothing.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import com.lanvelix.cbframework.task.Task;
import com.lanvelix.cbframework.webview.servlet.CBServletRequest;
import com.lanvelix.cbframework.webview.servlet.CBSingletonServletBase;

public class CBCameraServlet extends CBSingletonServletBase {

	@Override
	public boolean handleRequest(CBServletRequest request, Task callback) throws Exception {
		return false;
	}
}

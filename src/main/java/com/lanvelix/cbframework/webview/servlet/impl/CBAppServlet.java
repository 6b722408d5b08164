/*
 * A servlet whose handleRequest always returns false at once, so it never handles a request and
 * never calls the callback it is given.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import com.lanvelix.cbframework.task.Task;
import com.lanvelix.cbframework.webview.servlet.CBServletRequest;
import com.lanvelix.cbframework.webview.servlet.CBSingletonServletBase;

public class CBAppServlet extends CBSingletonServletBase {

	@Override
	public boolean handleRequest(CBServletRequest request, Task callback) throws Exception {
		return false;
	}

}

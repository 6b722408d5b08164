/*
 * Defines what every servlet provides: handling a parsed request and reporting through a Task,
 * plus cancel and timeout hooks keyed by a string.
 */
package com.lanvelix.cbframework.webview.servlet;

import com.lanvelix.cbframework.task.Task;

public interface CBServlet {

    CBServlet getInstance();

    boolean handleRequest(CBServletRequest request, Task task) throws Exception;

    void cancelRequest(String path);

    void markTimeout(String path);
}

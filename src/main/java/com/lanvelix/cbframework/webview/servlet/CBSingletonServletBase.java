package com.lanvelix.cbframework.webview.servlet;

/**
 * 单实例Servlet基类：实例即自身，取消和超时默认不处理
 */
public abstract class CBSingletonServletBase implements CBServlet {

	@Override
	public CBServlet getInstance() {
		return this;
	}

	@Override
	public void cancelRequest(String path) {
	}

	@Override
	public void markTimeout(String path) {
	}
}

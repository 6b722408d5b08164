package com.lanvelix.cbframework.common.exception;

/**
 * 框架异常基类，消息为错误码或错误描述
 */
public class CBException extends Exception {

	private static final long serialVersionUID = 1L;

	public CBException(String message) {
		super(message);
	}

	public CBException(Throwable cause, String message) {
		super(message, cause);
	}
}

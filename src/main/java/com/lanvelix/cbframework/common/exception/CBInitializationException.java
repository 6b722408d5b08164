package com.lanvelix.cbframework.common.exception;

/**
 * 初始化异常
 */
public class CBInitializationException extends CBException {

	private static final long serialVersionUID = 1L;

	public CBInitializationException(String message) {
		super(message);
	}

	public CBInitializationException(Throwable cause, String message) {
		super(cause, message);
	}
}

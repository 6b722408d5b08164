package com.lanvelix.cbframework.common.exception;

/**
 * 读写异常
 */
public class CBIOException extends CBException {

	private static final long serialVersionUID = 1L;

	public CBIOException(String message) {
		super(message);
	}

	public CBIOException(Throwable cause, String message) {
		super(cause, message);
	}
}

package com.lanvelix.cbframework.common.exception;

/**
 * 解析异常
 */
public class CBParseException extends CBException {

	private static final long serialVersionUID = 1L;

	public CBParseException(String message) {
		super(message);
	}

	public CBParseException(Throwable cause, String message) {
		super(cause, message);
	}
}

package com.lanvelix.cbframework.common.exception;

/**
 * 类型错误
 */
public class CBInvalidTypeException extends CBException {

	private static final long serialVersionUID = 1L;

	public CBInvalidTypeException(String message) {
		super(message);
	}
}

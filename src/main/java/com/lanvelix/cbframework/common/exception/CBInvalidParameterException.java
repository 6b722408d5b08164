package com.lanvelix.cbframework.common.exception;

/**
 * 参数错误
 */
public class CBInvalidParameterException extends CBException {

	private static final long serialVersionUID = 1L;

	public CBInvalidParameterException(String message) {
		super(message);
	}
}

package com.lanvelix.cbframework.common.exception;

/**
 * 通信异常
 */
public class CBCommunicationException extends CBException {

	private static final long serialVersionUID = 1L;

	public CBCommunicationException(String message) {
		super(message);
	}

	public CBCommunicationException(Throwable cause, String message) {
		super(cause, message);
	}
}

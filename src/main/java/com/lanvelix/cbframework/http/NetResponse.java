/*
 * Result of a successful HTTP call: headers, the body as bytes or text, and single-header lookup.
 * getBytes may throw IO or communication errors.
 */
package com.lanvelix.cbframework.http;

import com.lanvelix.cbframework.common.exception.CBCommunicationException;
import com.lanvelix.cbframework.common.exception.CBIOException;

import org.apache.http.Header;

/**
 * 通讯网络返回结果
 * 
 */
public interface NetResponse {
	Header[] getHeaders();
	byte[]  getBytes()  throws CBIOException,CBCommunicationException;
	String  getText() ;
	String getHeaderValue(String name);
}

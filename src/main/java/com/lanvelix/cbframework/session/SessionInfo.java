package com.lanvelix.cbframework.session;

/**
 * @ClassName: SessionInfo
 * @Description: 会话信息
 */
public interface SessionInfo {

	/**
	 * 实现一个获取SessionID的方法
	 */
	String getSessionId();
	
	/**
	 * 实现一个获取加密密钥的方法，即此密钥初始值就是Service-Number
	 */
	String getEncryptKey();
	
	/**
	 * 实现一个获取服务器地址的方法
	 */
	String getHost();
}

package com.lanvelix.cbframework.session;

import java.security.interfaces.RSAPublicKey;

/**
 * @ClassName: PublicKeyProvider
 * @Description: 公钥提供者
 */
public interface PublicKeyProvider {
	/**
	 * 实现一个获取RSAPublicKey的方法
	 */
	RSAPublicKey getPublicKey2();
}

package com.lanvelix.cbframework.common.util;

import com.lanvelix.cbframework.common.exception.CBIOException;
import com.lanvelix.cbframework.common.exception.CBInvalidParameterException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具：算法 1 为 MD5（由 Md5Hasher 计算），算法 2 为 SHA-1。
 * transform 即对数据取摘要，用于由密钥材料逐轮派生字节。
 */
public final class CryptoHelper {

	public static byte[] digest(int alg, byte[] data) throws CBInvalidParameterException {
		if (alg == 1) {
			return Md5Hasher.digestBytes(data);
		}
		if (data == null) {
			throw new CBInvalidParameterException("MPCM006");
		}
		return sha1(alg).digest(data);
	}

	public static byte[] digest(int alg, InputStream in) throws CBInvalidParameterException, CBIOException {
		if (alg == 1) {
			return Md5Hasher.digestStream(in);
		}
		if (in == null) {
			throw new CBInvalidParameterException("MPCM008");
		}
		return digest(alg, StreamUtils.readStreamBytes(in, false));
	}

	public static byte[] transform(int alg, byte[] data) throws CBInvalidParameterException {
		return digest(alg, data);
	}

	public static byte[] transform(int alg, String data) throws CBInvalidParameterException {
		if (data == null) {
			throw new CBInvalidParameterException("MPCM005");
		}
		try {
			return digest(alg, data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new CBInvalidParameterException("MPCM005");
		}
	}

	private static MessageDigest sha1(int alg) throws CBInvalidParameterException {
		if (alg != 2) {
			throw new CBInvalidParameterException("unsupported digest " + alg);
		}
		try {
			return MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new CBInvalidParameterException("unsupported digest " + alg);
		}
	}
}

/*
 * Computes MD5 digests of streams, strings and byte arrays with one MessageDigest shared by the
 * whole class. The digest is created once when the class loads. digestStream and digestBytes are
 * synchronized because each call resets, feeds and finishes that shared instance, and digestString
 * goes through digestBytes.
 */
package com.lanvelix.cbframework.common.util;

import com.lanvelix.cbframework.common.exception.CBIOException;
import com.lanvelix.cbframework.common.exception.CBInvalidParameterException;
import com.lanvelix.cbframework.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 处理器
 * 
 */
public final class Md5Hasher {

	/**
	 * Stays null if MD5 is unavailable; digestBytes then falls into its catch and returns an empty
	 * array.
	 */
	private static MessageDigest hasher = null;

    static {
	    try {
	        hasher = MessageDigest.getInstance("MD5");
	    } catch (final NoSuchAlgorithmException e) {
	        Logger.logException(e);
	    }
	}
	
	/**
	 * 从输入流中计算MD5
	 * 
	 * @param in 输入流
	 * @return MD5值
	 * @throws CBInvalidParameterException 参数错误
	 * @throws CBIOException 读取流失败
	 */
	public static synchronized byte[] digestStream(InputStream in) throws CBInvalidParameterException, CBIOException {
	    if(in == null) {
	        throw new CBInvalidParameterException("MPCM008");
	    }
	    
	    try {
		    final byte[] chunk = new byte[1024];
		    int readed = 0;
		    
		    // Reset discards any state left by an earlier call before the new input is fed.
		    hasher.reset();
		    // Reads 1024-byte chunks until end of stream and hashes only the bytes actually read;
		    // the stream is left open for the caller to close.
		    while((readed = in.read(chunk)) != -1) {
		        hasher.update(chunk, 0, readed);
		    }
		    
		    return hasher.digest();
	    } catch(IOException ioe) {
	        // The IOException itself is not kept; only the message code is passed on.
	        throw new CBIOException("MPCM008");
	    }
	}
	
	/**
	 * 计算字符串的字节摘要信息<br>
	 * 
	 * @param s 输入的字符串
	 * @return 字节摘要信息，失败返回null
	 * @throws CBInvalidParameterException 传入的字符串为null
	 */
	public static byte[] digestString(final String s) throws CBInvalidParameterException {
	    if (s == null) {
	        throw new CBInvalidParameterException("MPCM005");
	    }
	
	    byte[] result = null;
	    try {
		    // The string is encoded as UTF-8, so the digest does not depend on the platform
		    // charset.
		    result = digestBytes(s.getBytes("UTF-8"));
	    } catch(UnsupportedEncodingException e){
	        Logger.logException(e);
	    }
	    
		return result;
	}
	
	/**
	 * 计算指定的字节摘要信息<br>
	 * 
	 * @param buf 输入的字节缓冲区
	 * @return 字节摘要信息，若无法计算则返回空字节数组
	 * @throws CBInvalidParameterException 传入的字节数组为null
	 */
	public static synchronized byte[] digestBytes(final byte[] buf) throws CBInvalidParameterException {
	    if (buf == null) {
	        throw new CBInvalidParameterException("MPCM006");
	    }
	
	    byte[] result = null;
	    try {
	        hasher.reset();
		    hasher.update(buf);
		    result = hasher.digest();
	    } catch (Exception e) {
	        // Any failure gives an empty array rather than null.
	        result = "".getBytes();
	    }
	    
		return result;
	}
    
    
    
}

package com.lanvelix.cbframework.common.util;

import com.lanvelix.cbframework.common.exception.CBIOException;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 操作流相关的工具集
 * 
 */
public final class StreamUtils {
	
	/**
	 * 关闭流
	 * 
	 * @param ioCloseable
	 *            可以关闭的流
	 */
	public static void closeQuietly(final Closeable ioCloseable) {
		// A null argument is allowed and does nothing; close failures are swallowed.
		try {
			if (ioCloseable != null) {
				ioCloseable.close();
			}
		} catch (IOException ex) {
			/** NOTE you have to do nothing here */
		}
	}
	
	/**
	 * 将输入流的数据复制到输出流
	 * 
	 * @param in 输入流
	 * @param out 输出流
	 * @param needClose 完成后是否关闭输入输出流
	 * @throws CBIOException IO异常
	 */
	public static void copyStream(final InputStream in, final OutputStream out, final boolean needClose) throws CBIOException {
		final byte[] buf = new byte[1024];
		int len = 0;
	    try {
	        while((len = in.read(buf)) != -1) {
	            out.write(buf, 0, len);
	        }
	    } catch (IOException ioe) {
	        throw new CBIOException(ioe, "MPCM023");
	    } finally {
	        // With needClose set, both streams are closed even when the copy fails.
	        if(needClose) {
	            closeQuietly(in);
	            closeQuietly(out);
	        }
	    }
	}
	
	/**
	 * 从流中读取所有字节并以字节数组形式返回
	 * 
	 * @param in 输入流
	 * @param needClose 完成后是否关闭输入流
	 * @return 流中的所有字节
	 * @throws CBIOException IO异常
	 */
	public static byte[] readStreamBytes(final InputStream in, final boolean needClose) throws CBIOException {
	    final ByteArrayOutputStream arrayOut = new ByteArrayOutputStream();
	    try {
	        copyStream(in, arrayOut, needClose);
	        return arrayOut.toByteArray();
	    } catch (CBIOException ioe) {
	        throw ioe;
	    } finally {
	        // Closing a ByteArrayOutputStream has no effect on the bytes already taken.
	        closeQuietly(arrayOut);
	    }
	}

}

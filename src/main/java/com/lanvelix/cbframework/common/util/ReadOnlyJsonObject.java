/*
 * A JSONObject loaded from a file or assets path through FileUtil.openStream, then frozen. When
 * frozen is set, every put and putOpt override returns this and stores nothing. The constructor
 * sets frozen only after the super constructor has parsed the text. A source that cannot be opened
 * or read gives an empty object, while malformed JSON throws JSONException from the constructor.
 */
package com.lanvelix.cbframework.common.util;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.lanvelix.cbframework.log.Logger;

/**
 * 从assets或文件读取JSON文件的工具类(只读)
 *
 */
public final class ReadOnlyJsonObject extends JSONObject {
	/** @Field freeze : 冻结，冻结后不允许被写 **/
	private boolean frozen;
	/** @Field path : JSON文件路径 **/
	private String path;
	/** 文件编码方式 **/
	private String encoding;

	public ReadOnlyJsonObject(String path) throws JSONException {
		this(path, "UTF-8");
	}

	private ReadOnlyJsonObject(String path, String encoding)
			throws JSONException {
		// frozen is still false while the super constructor runs, so it is set only after the
		// content is loaded.
		super(readStream(FileUtil.openStream(path), encoding));
		this.path = path;
		this.frozen = true;
		this.encoding = encoding;
	}

	/**
	 * Reads the whole stream and decodes it with the given charset, or the platform default when
	 * encoding is null. A null stream or any read or decode error gives "{}". The stream is closed
	 * in finally either way.
	 */
	private static String readStream(InputStream inStream, String encoding) {
		try {
			if (inStream != null) {
				byte[] bytes = null;
				if (encoding == null) {
					bytes = StreamUtils.readStreamBytes(inStream, false);
					return new String(bytes);
				} else {
					bytes = StreamUtils.readStreamBytes(inStream, false);
					return new String(bytes, encoding);
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			StreamUtils.closeQuietly(inStream);
		}

		return "{}";
	}

	@Override
	public final JSONObject put(String name, double value) throws JSONException {
		// Writes on a frozen object are ignored silently instead of being rejected, and returning
		// this keeps chained calls working.
		return frozen ? this : super.put(name, value);
	}

	@Override
	public final JSONObject put(String name, int value) throws JSONException {
		return frozen ? this : super.put(name, value);
	}

	@Override
	public final JSONObject put(String name, long value) throws JSONException {
		return frozen ? this : super.put(name, value);
	}

	@Override
	public final JSONObject put(String name, Object value) throws JSONException {
		return frozen ? this : super.put(name, value);
	}

	@Override
	public final JSONObject put(String name, boolean value) throws JSONException {
		return frozen ? this : super.put(name, value);
	}

	@Override
	public final JSONObject putOpt(String name, Object value)
			throws JSONException {
		return frozen ? this : super.putOpt(name, value);
	}
}

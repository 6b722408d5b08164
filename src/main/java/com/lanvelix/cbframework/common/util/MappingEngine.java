/*
 * Rewrites JSON data from a rule file holding two objects. The manifest lists, for each API key,
 * the names of mapping tables, and the mapping object holds those tables. map merges the listed
 * tables into one key map, then applyMapping walks the data recursively. On the way it renames
 * keys, replaces scalar values, or expands one value into several fields. Any failure is logged,
 * and the data is then returned unchanged.
 */
package com.lanvelix.cbframework.common.util;

import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lanvelix.cbframework.log.Logger;

/**
 * JSON数据域转换工具类
 */
public final class MappingEngine {
	/**
	 * Both are set only by the constructor. If the rules cannot be read they stay null,
	 * buildMapping then fails, and map returns its input as it is.
	 */
	private JSONObject mapping, manifest;

	public MappingEngine(InputStream rule) {
		try {
			byte[] bytes = StreamUtils.readStreamBytes(rule, false);
			String json = new String(bytes);
			JSONObject jo = new JSONObject(json);
			manifest = jo.optJSONObject("manifest");
			mapping = jo.optJSONObject("mapping");
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * JSONOBject的域转换为清单中的域。类内共用一个mapping。
	 *
	 * @param map
	 *            清单文件
	 * @param obj
	 *            待转换的数据
	 * @return 转化后的数据
	 * @throws Exception
	 */
	private static Object applyMapping(JSONObject map, Object obj)
			throws Exception {
		Object result = obj;
		if (obj instanceof String) {
			// Strings, and any other non-container values, are returned as they are.
			result = obj;
		} else {
			if (obj instanceof JSONObject) {
				JSONObject jo = (JSONObject) obj;
				Iterator<String> it = jo.keys();
				JSONObject jr = new JSONObject();
				while (it.hasNext()) {
					String key = it.next();
					Object val = jo.get(key);
					// A rule for a key is either a String, which is a plain rename, or a
					// JSONObject with an optional key and a mapping from values to replacements.
					Object mapKey = map.opt(key);
					String nextKey = key;
					// 在清单文件中根据子值设置跳转映射
					if (mapKey instanceof JSONObject
							&& (val instanceof String || val instanceof Boolean
									|| val instanceof Integer || val instanceof Long)) {
						// A rule object without a mapping member throws here, which ends the whole
						// conversion, and map returns the original data.
						JSONObject mapValue = ((JSONObject) mapKey)
								.getJSONObject("mapping");
						// Scalars are looked up by their string form, so Boolean true and Integer
						// 1 match the entries "true" and "1".
						Object mapObj = mapValue.opt(String.valueOf(val));
						// An object result expands into several fields. For example, status:1 with
						// the rule {"mapping":{"1":{"a":2,"b":3}}} becomes a:2 and b:3, and status
						// itself is dropped.
						if (mapObj instanceof JSONObject) {
							Iterator<String> innerIterator = ((JSONObject) mapObj)
									.keys();
							while (innerIterator.hasNext()) {
								String nextLeve = innerIterator.next();
								Object v = ((JSONObject) mapObj).get(nextLeve);
								jr.put(nextLeve, v);
							}
							nextKey = null;
						} else if (mapObj instanceof String
								|| mapObj instanceof Boolean
								|| mapObj instanceof Integer
								|| mapObj instanceof Long) {
							// A scalar replacement is stored under the rule's key, or the original
							// key if none is given. For example, state:"0" with
							// {"key":"open","mapping":{"0":false}} becomes open:false.
							jr.put(((JSONObject) mapKey).optString("key", key)
									, mapObj);
							nextKey = null;
						} else {
							// When no value matches, only the key is renamed, and the value is
							// still mapped recursively below.
							nextKey = ((JSONObject) mapKey).optString("key", key);
						}
					} else if (mapKey instanceof String) {
						nextKey = (String) mapKey;
					}
					// nextKey is null when the field was already written above.
					if (nextKey != null) {
						// 递归转换子值
						jr.put(nextKey, applyMapping(map, val));
					}
				}
				result = jr;
			} else if (obj instanceof JSONArray) {
				// 遍历可能包含JSONObject的JSONArray
				JSONArray ja = new JSONArray();
				JSONArray jr = (JSONArray) obj;
				// Arrays keep their order and length, and each element is mapped with the same key
				// map.
				for (int i = 0, l = jr.length(); i < l; ++i) {
					ja.put(applyMapping(map, jr.get(i)));
				}
				result = ja;
			}
		}
		return result;
	}

	private JSONObject buildMapping(String apiKey) {
		try {
			JSONObject map = new JSONObject();
			// The manifest entry may be an array of table names or an object whose mapping array
			// holds them. An apiKey missing from the manifest makes get throw, which is logged,
			// and null is returned.
			Object manifestObj = manifest.get(apiKey);
			JSONArray maps = null;
			if (manifestObj instanceof JSONArray) {
				maps = (JSONArray) manifestObj;
			} else if (manifestObj instanceof JSONObject) {
				maps = ((JSONObject) manifestObj).getJSONArray("mapping");
			}
			if (maps != null && 0 < maps.length()) {
				for (int i = 0, l = maps.length(); i < l; ++i) {
					String mapKey = maps.getString(i);
					JSONObject table = mapping.getJSONObject(mapKey);
					Iterator<String> it = table.keys();
					while (it.hasNext()) {
						String key = it.next();
						// When several tables define the same key, the table listed first wins.
						if (!map.has(key)) {
							map.put(key, table.opt(key));
						}
					}
				}
				// An empty or absent table list falls through to null, so map leaves the data
				// untouched.
				return map;
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		return null;
	}

	/**
	 * 域转换入口。
	 */
	public final Object map(String apiKey, Object data) {
		try {
			JSONObject map = buildMapping(apiKey);
			if (map != null) {
				data = applyMapping(map, data);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		return data;
	}
}

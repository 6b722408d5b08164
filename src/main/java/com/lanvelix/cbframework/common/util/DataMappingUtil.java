/*
 * Applies the bundled raw-resource mapping rules to API data. One MappingEngine is built when the
 * class loads. Only JSONObject or JSONArray values go through it; any other value is returned as
 * it came in.
 */
package com.lanvelix.cbframework.common.util;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.R;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DataMappingUtil {
	private static MappingEngine me;

	public static Object mapData(String apiKey, Object data) {
		if (data instanceof JSONObject || data instanceof JSONArray) {
			return me.map(apiKey, data);
		}
		return data;
	}

	static {
		try {
			me = new MappingEngine(CbFramework.getApplication().getResources().openRawResource(R.raw.cbframework_datamapping));
		} catch (Exception e) {
		}
	}
}

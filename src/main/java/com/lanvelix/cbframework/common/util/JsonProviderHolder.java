/*
 * Enum singleton that holds one JsonProvider and sends the static requestJson and validateJson
 * calls to it. setProvider must run before those calls, because the provider starts as null. When
 * a provider is registered, its default JSON is checked, and a failed check is only logged.
 */
package com.lanvelix.cbframework.common.util;

import com.lanvelix.cbframework.log.Logger;

import org.json.JSONObject;

public enum JsonProviderHolder {
	INSTANCE;
	private JsonProvider provider;

	public static JSONObject requestJson(String apiKey, String params) {
		return INSTANCE.provider.requestJson(apiKey, params);
	}

	public static boolean validateJson(JSONObject data) {
		return INSTANCE.provider.validateJson(data);
	}

	public final void setProvider(JsonProvider provider) {
		this.provider = provider;
		if (!provider.validateJson(provider.getDefaultJson())) {
			Logger.debug("JSONBusinessProvider has error!");
		}
	}

	public interface JsonProvider {
		public JSONObject getDefaultJson();

		public JSONObject requestJson(String apiKey, String params);

		public boolean validateJson(JSONObject data);
	}
}

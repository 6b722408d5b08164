/*
 * Implements the Store reads and writes over a JSONObject that subclasses fill in their
 * constructors, and every accessor falls back to a default while data is null.
 */
package com.lanvelix.cbframework.storage;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonStore implements Store {
	protected JSONObject data;

	@Override
	public final boolean getBoolean(String key) {
		return data != null ? data.optBoolean(key, false) : false;
	}

	@Override
	public final Object getValue(String key) {
		Object value = null;
		try {
			// JSONObject.get throws for a missing key, so an absent key yields null here.
			value = data != null ? data.get(key) : null;
		} catch (JSONException e) {
		}
		return value;
	}

	@Override
	public final String getString(String key, String defaultValue) {
		return data != null ? data.optString(key, defaultValue) : defaultValue;
	}

	@Override
	public final boolean putValue(String key, Object value) {
		boolean success = false;
		try {
			// Returns false without storing when data is null or put rejects the key or value.
			if (data != null) {
				data.put(key, value);
				success = true;
			}
		} catch (JSONException e) {
		}
		return success;
	}
}

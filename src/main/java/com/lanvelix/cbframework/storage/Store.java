/*
 * Key-value contract with typed reads that take defaults, writes that report success, and save to
 * persist.
 */
package com.lanvelix.cbframework.storage;

public interface Store {
	boolean putValue(String name, Object value);

	Object getValue(String name);

	String getString(String name,String defaultValue);

	boolean getBoolean(String name);

	boolean save();
}

/*
 * Routes each value name to a store: keyToClass maps a name to a store class, and stores maps that
 * class to its registered instance. Every read and write looks up both maps, so a name missing
 * from the key map, or whose class has no store, gets the default, null or false. Values resolve
 * only after setKeyMap and register have both been called.
 */
package com.lanvelix.cbframework.storage;

import com.lanvelix.cbframework.dispatch.MessageDispatcher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public enum StoreRegistry {
	INSTANCE;

	/**
	 * Keyed by the store's runtime class, so at most one instance per class is kept.
	 */
	private Map stores = new HashMap();
	private Map keyToClass = new HashMap();

	/**
	 * Returns INSTANCE for chaining on success, and null when no store is mapped or putValue
	 * fails. Values stay in memory until saveAll.
	 */
	public static StoreRegistry setValue(String name, Object value) {
		Class clazz = (Class) INSTANCE.keyToClass.get(name);
		Store store = (Store) INSTANCE.stores.get(clazz);
		boolean success = store == null ? false : store.putValue(name, value);
		return success ? INSTANCE : null;
	}

	public static String getString(String name) {
		return getString(name, null);
	}

	public static String getString(String name, String defaultValue) {
		Class clazz = (Class) INSTANCE.keyToClass.get(name);
		Store store = (Store) INSTANCE.stores.get(clazz);
		String value = store == null ? defaultValue : store.getString(name, defaultValue);
		return value;
	}

	public static void register(Store store) {
		Class clazz = store.getClass();
		// This reduces to "not an already present SettingsStore": a second SettingsStore is
		// ignored, while any other class replaces its earlier instance.
		if (!INSTANCE.stores.containsKey(clazz) || SettingsStore.class != clazz || PrivateFileStore.class == clazz) {
			INSTANCE.stores.put(clazz, store);
		}
	}

	public static void setKeyMap(Map keyMap) {
		// Copies the given map, replacing all earlier mappings.
		INSTANCE.keyToClass = new HashMap(keyMap);
	}

	/**
	 * Calls save on every store even after one fails. Returns true only when all succeed, which
	 * includes the case where none are registered.
	 */
	public static boolean saveAll() {
		boolean success = true;
		Set<Entry<Class, Store>> set = INSTANCE.stores.entrySet();
		Iterator<Entry<Class, Store>> it = set.iterator();
		while (it.hasNext()) {
			Entry<Class, Store> e = it.next();
			Store store = e.getValue();
			if (store != null && !store.save()) {
				success = false;
			}
		}
		return success;
	}

	public static void initDefaults() {
		// The default stores appear only later, when this listener sees the ready status.
		MessageDispatcher.addListener(new StoreInitializer());
	}

	public static boolean getBoolean(String key) {
		return readBoolean(key);
	}

	public static boolean readBoolean(String key) {
		Class clazz = (Class) INSTANCE.keyToClass.get(key);
		Store store = (Store) INSTANCE.stores.get(clazz);
		return store == null ? false : store.getBoolean(key);
	}

	public static Object getObject(String key) {
		Class clazz = (Class) INSTANCE.keyToClass.get(key);
		Store store = (Store) INSTANCE.stores.get(clazz);
		return store == null ? null : store.getValue(key);
	}
}

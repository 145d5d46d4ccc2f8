package com.rm.bus100.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Replies and choices kept in memory for the run of the app (city lists, the presale route).
 */
public class DataCache {

	private static DataCache instance;
	private final Map<String, Object> values = new HashMap<String, Object>();

	public static synchronized DataCache getInstance() {
		if (instance == null) {
			instance = new DataCache();
		}
		return instance;
	}

	public synchronized void put(String key, Object value) {
		values.put(key, value);
	}

	public synchronized Object get(String key) {
		return values.get(key);
	}

	/** The value as text, or null when there is none. */
	public synchronized String getString(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}
}

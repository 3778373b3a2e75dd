/*
 * Keeps strings under fresh random UUID keys in a concurrent map.
 */
package com.nordafen.im;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StringRegistry {
	/**
	 * The same content can be registered several times under different keys.
	 */
	private static Map<String, String> registry = new ConcurrentHashMap<String, String>();

	public static String register(String content) {
		String register = UUID.randomUUID().toString();
		registry.put(register, content);
		return register;
	}

	public static void unregister(String register) {
		// Removes one key only. Other keys with the same content stay, so isRegistered can still
		// be true.
		registry.remove(register);
	}

	public static boolean isRegistered(String matchString) {
		// Looks up by content, not by key, by scanning all values.
		return registry.containsValue(matchString);
	}

}

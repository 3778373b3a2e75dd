package com.nordafen.im;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The process's application context, set once by the app's loader, plus an in-memory store of
 * objects shared across screens. Objects that cannot travel in an Intent are handed over by
 * storing them here ({@link #toJson(Object)}) and putting the returned key in the Intent; the
 * receiver takes them back with {@link #deserialize(String)}.
 */
public class AppContext {

    /**
     * Volatile so the context set at start-up is seen on every thread; null until setContext runs.
     */
    private static volatile Context context;
    /**
     * Synchronized, as screens and background threads put and take entries at once.
     */
    private static final Map<String, Object> store = Collections.synchronizedMap(new HashMap<String, Object>());

    /** Called by the app's loader when the process starts. */
    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * get() and getInstance() are the same as getContext().
     */
    public static Context get() {
        return getContext();
    }

    public static Context getInstance() {
        return getContext();
    }

    public static Object get(String key) {
        return store.get(key);
    }

    public static void put(String key, Object value) {
        store.put(key, value);
    }

    public static void remove(String key) {
        store.remove(key);
    }

    public static Object getValue(String key) {
        return get(key);
    }

    public static void putValue(String key, Object value) {
        put(key, value);
    }

    public static void removeValue(String key) {
        remove(key);
    }

    /**
     * Stores {@code value} under a new key and returns that key; despite the name, no JSON is
     * made: the object itself stays in memory until {@link #deserialize(String)} takes it.
     */
    public static String toJson(Object value) {
        // A random UUID per call, so two handovers of the same object get different keys.
        String key = "obj_" + UUID.randomUUID();
        put(key, value);
        return key;
    }

    public static String serialize(Object value) {
        return toJson(value);
    }

    /** Takes back, and removes, the object stored under a key from {@link #toJson(Object)}. */
    public static Object deserialize(String key) {
        // Removed on the way out: a second call with the key gives null, and a key never taken
        // back keeps its object for the life of the process.
        return store.remove(key);
    }
}

package com.nordafen.im;

import android.util.LruCache;

/**
 * Size-limited least-recently-used cache: android.util.LruCache under another name.
 */
public class SizedCache<K, V> extends LruCache<K, V> {

    /**
     * maxSize counts entries, since sizeOf is not overridden and LruCache counts each entry as 1.
     */
    public SizedCache(int maxSize) {
        super(maxSize);
    }
}

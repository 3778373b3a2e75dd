package com.nordafen.im;

/**
 * Holds the registered StoreFactory and the one FileStore it builds, on the first get(), with the
 * application context. register() must come first, at application start.
 */
public class StoreRegistry {
    private static StoreFactory factory;
    private static FileStore store;

    public static synchronized void register(StoreFactory storeFactory) {
        factory = storeFactory;
        // Dropping the old store makes the next get() build one with the new factory.
        store = null;
    }

    public static synchronized FileStore get() {
        // Runs under the class lock, so concurrent first calls build only one store.
        if (store == null) {
            store = factory.create(AppContext.getContext());
        }
        return store;
    }
}

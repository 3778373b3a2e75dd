package com.nordafen.im;

import android.app.Application;

/**
 * Process start-up: sets up the process-wide services the rest of the code expects before any
 * screen or service runs. Activity tracking is done by BaseActivity.
 */
public class AppLoader {

    public static void install(Application app) {
        // Both contexts are set before any of the set-up that follows.
        AppContext.setContext(app);
        AppEnv.setContext(app);
        // A null token makes AppConfig read it from the package.
        AppConfig.init(app, null);
        Stats.init(app, new CollectorFactory());
        // The factory is registered before getRootDir below asks FileStores for its root.
        FileStores.registerFactory(new FileStoreFactory());
        // Thumbnails of every kind sit under the hidden ".caches/" folder of the file store.
        MessageCache.setCacheDir(AdResult.of(FileStores.getRootDir(), ".caches/").getPath());
        ExceptionHandlers.UncaughtHandler.install(new CrashReportListener(app));
        WSStatusInfo.createInstance();
        // The developer switches of the Product Settings screen take effect from the start.
        AppLog.setLevel(AppPreferences.isDebugOpen() ? 2 : 6);
        CloudApi.setDevMode(AppPreferences.isLambdaMode());
        CmdManager.registerHandlers();
    }
}

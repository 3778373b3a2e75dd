/*
 * A singleton entry point for transfers. Uploads run straight away on the caller's thread.
 * Downloads are checked, given local paths under basePath and queued as TransferTasks on a
 * two-thread pool. pendingKeys is shared with TransferTask and holds the key of each queued or
 * running download, so a repeat request for that key is dropped until the task finishes.
 * refreshS3Config starts a config fetch when the stored one is more than a week old.
 */
package com.nordafen.im;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TransferManager {
    private static TransferManager instance = null;

    /**
     * Defaults to the app's files directory; setBasePath changes it only for later downloads.
     */
    private String basePath = FileStores.getFilesDir().getPath();
    private ScheduledExecutorService scheduledPool = Executors.newScheduledThreadPool(2);
    /**
     * A concurrent set, because download adds keys on the caller's thread while TransferTask
     * removes them on a pool thread.
     */
    Set<String> pendingKeys = new ConcurrentSkipListSet<String>();
    private S3Uploader uploader = new S3Uploader("prod/public/");
    S3Downloader downloader = new S3Downloader("prod/public/");
    private ScheduledExecutorService transferPool = Executors.newScheduledThreadPool(2);

    /**
     * Synchronized, so concurrent first calls still create just one instance.
     */
    public static synchronized TransferManager getInstance() {
        if (instance == null) {
            instance = new TransferManager();
        }
        return instance;
    }

    private TransferManager() {
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    /**
     * Runs the upload synchronously with no validation or duplicate check.
     */
    public void upload(final TransferInfo info, final TransferListener listener) {
        uploader.upload(info, listener);
    }

    public void download(final TransferInfo info, final TransferListener listener) {
        ArgChecker.checkNotNull(info);
        if (info.fileStoreInfo.storeType == TransferInfo.FileStoreType.UNSPECIFIED_FILE_STORE_TYPE) {
            if (listener != null) {
                listener.onError(info, new Exception("UNSPECIFIED_FILE_STORE_TYPE"));
            }
            return;
        } else {
            // Downloads are deduplicated by the main key, or by the thumb key when there is no
            // main key.
            String key = TextUtils.isEmpty(info.key) ? info.thumbKey : info.key;
            if (TextUtils.isEmpty(key)) {
                if (listener != null) {
                    listener.onError(info, new Exception("unvalid transfer info"));
                }
                return;
            }
            // Each key that is present must resolve inside basePath. For example, key "../x" under
            // "/data/files" resolves to "/data/x" and is rejected.
            if ((!TextUtils.isEmpty(info.key) && !isInsideBase(basePath, basePath + File.separator + info.key))
                    || (!TextUtils.isEmpty(info.thumbKey) && !isInsideBase(basePath, basePath + File.separator + info.thumbKey))) {
                if (listener != null) {
                    listener.onError(info, new Exception("unvalid transfer info"));
                }
                return;
            }
            // A duplicate request returns without calling the listener at all.
            if (!pendingKeys.contains(key)) {
                if (!TextUtils.isEmpty(info.key)) {
                    // The local file mirrors the key under basePath, and missing parent
                    // directories are created first.
                    info.localPath = basePath + File.separator + info.key;
                    FileUtils.ensureDirectory(FileNameUtils.getParentDir(info.localPath));
                }
                if (!TextUtils.isEmpty(info.thumbKey)) {
                    info.localThumb = basePath + File.separator + info.thumbKey;
                    FileUtils.ensureDirectory(FileNameUtils.getParentDir(info.localThumb));
                }
                // The key is added before scheduling, so a request that arrives before the task
                // starts is already dropped.
                pendingKeys.add(key);
                transferPool.schedule(new TransferTask(this, info, listener, key), 0, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Canonicalizes both paths, which resolves ".." and symlinks, then requires a prefix ending in
     * the separator. That way "/data/files2/x" does not count as inside "/data/files".
     */
    private static boolean isInsideBase(String base, String path) {
        try {
            String root = new File(base + File.separator).getCanonicalPath();
            if (!root.endsWith(File.separator)) {
                root += File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(root);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, and the download is refused.
            return false;
        }
    }

    /**
     * Does nothing without credentials or while the stored config is under a week old. Otherwise
     * it passes the user's id and nation code to fetchConfig.
     */
    public void refreshS3Config() {
        if (UserCenter.getInstance().hasCredentials()) {
            S3ConfigInfo config = AccountPreferences.getS3Config();
            if (config.isExpired()) {
                User userInfo = UserCenter.getInstance().getUserInfo();
                S3ClientHelper.fetchConfig(userInfo.id, userInfo.nationCode);
            }
        }
    }

}

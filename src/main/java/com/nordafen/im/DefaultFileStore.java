/*
 * Builds and owns the app's on-disk layout under a given root: hidden cache folders (.tmp, .cache,
 * .thumbs, .cloudthumbs, .log) under .caches/, plus photos, videos, audios and files folders. The
 * constructor creates each folder and puts a .nomedia marker in it so the Android media scanner
 * skips it, then empties the temp folder, so every new store starts with an empty .tmp. The
 * getters for the temp, cache and cloud-thumbs folders recreate their folder if it has been
 * deleted since; the other getters return the path as built.
 */
package com.nordafen.im;

import android.content.Context;

public class DefaultFileStore implements FileStore {

    public DefaultFileStore(Context context, AdResult dataDir) {
        super();
        // rootDir must be assigned before initDirs, which derives every subfolder from it.
        this.rootDir = dataDir;
        AppLog.d("DefaultFileStore", (new StringBuilder()).append("remote file stored in:").append(dataDir.getPath()).toString());
        initDirs();
    }

    @Override
    public AdResult getTmpDir() {
        // Fails fast if called before initDirs has assigned the field; initDirs itself reaches
        // this getter through cleanTmpDir, after tmpDir is set.
        ArgChecker.checkNotNull(tmpDir);
        if (!tmpDir.exists())
            tmpDir.mkdirs();
        return tmpDir;
    }

    @Override
    public AdResult getCacheDir() {
        ArgChecker.checkNotNull(cacheSubDir);
        if (!cacheSubDir.exists())
            cacheSubDir.mkdirs();
        return cacheSubDir;
    }

    @Override
    public AdResult getCloudThumbsDir() {
        ArgChecker.checkNotNull(cloudThumbsDir);
        if (!cloudThumbsDir.exists())
            cloudThumbsDir.mkdirs();
        return cloudThumbsDir;
    }

    /**
     * Each folder is created only when absent, so running this against an existing tree only adds
     * the folders and markers that are missing.
     */
    private void initDirs() {
        if (!rootDir.exists())
            rootDir.mkdirs();
        cacheDir = AdResult.of(rootDir, ".caches/");
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        ensureNoMedia(cacheDir);
        //临时缓存目录
        tmpDir = AdResult.of(rootDir, ".caches/.tmp/");
        if (!tmpDir.exists())
            tmpDir.mkdirs();
        ensureNoMedia(tmpDir);
        //缓存目录
        cacheSubDir = AdResult.of(rootDir, ".caches/.cache/");
        if (!cacheSubDir.exists())
            cacheSubDir.mkdirs();
        ensureNoMedia(cacheSubDir);
        //缩略图缓存目录
        thumbsDir = AdResult.of(rootDir, ".caches/.thumbs/");
        if (!thumbsDir.exists())
            thumbsDir.mkdirs();
        ensureNoMedia(thumbsDir);
        //云端缩略图缓存目录
        cloudThumbsDir = AdResult.of(rootDir, ".caches/.cloudthumbs/");
        if (!cloudThumbsDir.exists())
            cloudThumbsDir.mkdirs();
        ensureNoMedia(cloudThumbsDir);
        //日志缓存目录
        logDir = AdResult.of(rootDir, ".caches/.log/");
        if (!logDir.exists())
            logDir.mkdirs();
        ensureNoMedia(logDir);
        //照片目录
        photosDir = AdResult.of(rootDir, "photos/");
        if (!photosDir.exists())
            photosDir.mkdirs();
        ensureNoMedia(photosDir);
        //视频目录
        videosDir = AdResult.of(rootDir, "videos/");
        if (!videosDir.exists())
            videosDir.mkdirs();
        ensureNoMedia(videosDir);
        //音频目录
        audiosDir = AdResult.of(rootDir, "audios/");
        if (!audiosDir.exists())
            audiosDir.mkdirs();
        ensureNoMedia(audiosDir);
        //其他文件目录
        filesDir = AdResult.of(rootDir, "files/");
        if (!filesDir.exists())
            filesDir.mkdirs();
        ensureNoMedia(filesDir);
        //清理临时缓存目录
        cleanTmpDir();
    }

    private void ensureNoMedia(AdResult filestore) {
        // The marker is created only when absent, so existing markers are left untouched.
        AdResult noMediaFile = AdResult.of(filestore, ".nomedia");
        if (!noMediaFile.exists())
            noMediaFile.createNewFile();
    }

    private void cleanTmpDir() {
        FileNameUtils.cleanDir(getTmpDir());
    }

    public AdResult getPhotosDir() {
        return photosDir;
    }

    public AdResult getVideosDir() {
        return videosDir;
    }

    public AdResult getAudiosDir() {
        return audiosDir;
    }

    public AdResult getFilesDir() {
        return filesDir;
    }

    public AdResult getRootDir() {
        return rootDir;
    }

    private AdResult rootDir;
    private AdResult cacheSubDir;
    private AdResult cacheDir;
    private AdResult tmpDir;
    private AdResult thumbsDir;
    private AdResult logDir;
    private AdResult photosDir;
    private AdResult videosDir;
    private AdResult audiosDir;
    private AdResult filesDir;
    private AdResult cloudThumbsDir;
}

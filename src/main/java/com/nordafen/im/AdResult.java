package com.nordafen.im;

import java.io.File;
import java.io.IOException;

/**
 * The app's file handle over java.io.File: the folders of the file store and the data root, and
 * the creative file of a launch ad. toString() gives the path, so it can be joined with strings.
 */
public class AdResult {
    private final File file;

    private AdResult(File file) {
        this.file = file;
    }

    public static AdResult of(String path) {
        return new AdResult(new File(path));
    }

    public static AdResult of(AdResult parent, String child) {
        // The child path is resolved against the parent's file.
        return new AdResult(new File(parent.file, child));
    }

    public static AdResult fromPath(String path) {
        return of(path);
    }

    public File getFile() {
        return file;
    }

    public String getPath() {
        return file.getPath();
    }

    public boolean exists() {
        return file.exists();
    }

    /**
     * For an ad creative: the file is there to be shown.
     */
    public boolean isAvailable() {
        return exists();
    }

    /**
     * Only existence is checked, so an empty or partial file also counts.
     */
    public boolean isSuccess() {
        return exists();
    }

    public boolean mkdirs() {
        return file.mkdirs();
    }

    /**
     * False when the file already exists or cannot be created.
     */
    public boolean createNewFile() {
        // An IOException is logged and reported as false, like an existing file.
        try {
            return file.createNewFile();
        } catch (IOException e) {
            AppLog.e("AdResult", "createNewFile " + file + " failed: " + e.getMessage());
            return false;
        }
    }

    public boolean delete() {
        return file.delete();
    }

    /**
     * 0 for a missing file as well as an empty one.
     */
    public long length() {
        return file.length();
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}

package com.nordafen.im;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * File path helpers: name, parent, extension and MIME type of a path, and emptying a folder.
 */
public class FileNameUtils {

    /**
     * Extension without the dot ("mp4" for "/a/b.mp4"); "" when the name has none.
     */
    public static String getExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return "";
        }
        // The last dot counts: "a.tar.gz" gives "gz", and ".nomedia" gives "nomedia".
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /**
     * The extension with its dot, i.e. the part that stripping the extension removes (".mp4" for
     * "/a/b.mp4"); "" when the name has none.
     */
    public static String stripExtension(String path) {
        String extension = getExtension(path);
        return extension.length() > 0 ? "." + extension : "";
    }

    /**
     * Last path segment of a path or URL; null for null.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // With no slash lastIndexOf gives -1, so the whole string comes back; a path ending in "/"
        // gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Path of the folder that holds the file; null when the path has no parent.
     */
    public static String getParentDir(String path) {
        // File.getParent gives null for a bare name such as "a.mp4".
        return path == null ? null : new File(path).getParent();
    }

    public static String getParentPath(String path) {
        return getParentDir(path);
    }

    /**
     * MIME type from the extension, e.g. "video/mp4"; null when unknown.
     */
    public static String getMimeType(String path) {
        String extension = getExtension(path);
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        // The lookup is case-sensitive, so "MP4" is lowered to "mp4" first; Locale.US keeps the
        // result the same on every device language.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    /**
     * Deletes everything inside the folder; the folder itself stays.
     */
    public static void cleanDir(AdResult dir) {
        deleteContents(dir.getFile());
    }

    private static void deleteContents(File dir) {
        // listFiles gives null when dir is not a folder or cannot be read; then nothing is
        // deleted.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Contents go first because File.delete does not remove a non-empty folder.
                deleteContents(child);
            }
            // A delete that fails is not reported.
            child.delete();
        }
    }
}

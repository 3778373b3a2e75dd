package com.nordafen.im;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's photos, videos or music from the MediaStore, newest first, each with the
 * album (bucket) it belongs to.
 */
public class MediaScanner {

    private static final String[] PHOTO_COLUMNS = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    private static final String[] VIDEO_COLUMNS = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DURATION};

    private static final String[] MUSIC_COLUMNS = {
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ALBUM};

    public static List<MediaItem> scan(Context context, MediaType type) throws MediaException {
        Uri uri;
        String[] columns;
        String selection = null;
        String[] selectionArgs = null;
        if (type == MediaType.VIDEO) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            columns = VIDEO_COLUMNS;
        } else if (type == MediaType.MUSIC) {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            columns = MUSIC_COLUMNS;
            selection = MediaStore.Audio.Media.IS_MUSIC + " != ?";
            selectionArgs = new String[]{"0"};
        } else {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            columns = PHOTO_COLUMNS;
        }

        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(uri, columns, selection, selectionArgs,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        } catch (SecurityException e) {
            throw new MediaException("no permission to read " + uri, e);
        }
        if (cursor == null) {
            throw new MediaException("media store unavailable: " + uri);
        }

        List<MediaItem> items = new ArrayList<MediaItem>();
        try {
            int pathIndex = cursor.getColumnIndexOrThrow(columns[0]);
            int nameIndex = cursor.getColumnIndexOrThrow(columns[1]);
            int albumIdIndex = cursor.getColumnIndexOrThrow(columns[2]);
            int albumNameIndex = cursor.getColumnIndexOrThrow(columns[3]);
            while (cursor.moveToNext()) {
                String path = cursor.getString(pathIndex);
                // Rows without a file path cannot be shown, played or sent.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                String name = cursor.getString(nameIndex);
                int albumId = (int) cursor.getLong(albumIdIndex);
                String albumName = cursor.getString(albumNameIndex);
                if (type == MediaType.VIDEO) {
                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    items.add(new VideoItem(path, name, albumId, albumName, duration));
                } else if (type == MediaType.MUSIC) {
                    items.add(new GalleryItem(path, name, albumId, albumName));
                } else {
                    items.add(new CameraItem(path, name, albumId, albumName));
                }
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}

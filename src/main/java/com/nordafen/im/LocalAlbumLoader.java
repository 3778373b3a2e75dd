/*
 * Builds media group trees from MediaScanner results. Photo and video items are grouped into
 * albums by album key, and music items into fixed category groups. loadAlbums and loadGalleryItems
 * both use loadGroup, which creates a parent group and fills it with child groups, while loadItems
 * makes one flat group of items. In album lists, albums named Camera come first and the rest are
 * sorted by name with AlbumComparator. One shared instance is created lazily on the app context.
 */
package com.nordafen.im;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalAlbumLoader extends LocalMediaLoader {

    private static LocalAlbumLoader instance = null;
    private Comparator<MediaItem> titleComparator = new TitleComparator(this);
    private Comparator<MediaGroup> albumComparator = new AlbumComparator(this);

    /**
     * Creates the shared loader on first use from the application-wide context.
     */
    public static LocalAlbumLoader getInstance() {
        if (instance == null) {
            instance = new LocalAlbumLoader(AppContext.getContext());
        }
        return instance;
    }

    public LocalAlbumLoader(Context context) {
        super(context);
    }

    public MediaGroup loadAlbums(MediaType category) throws MediaException {
        return loadGroup(category, "local_albums");
    }

    /**
     * Gallery mode scans PHOTO items and, through the local_gallery id, also adds a video group.
     */
    public MediaGroup loadGalleryItems() throws MediaException {
        return loadGroup(MediaType.PHOTO, "local_gallery");
    }

    /**
     * Returns one group holding every scanned item of the category, with no child groups. The
     * category's string form becomes the group name.
     */
    public MediaGroup loadItems(MediaType category) throws MediaException {
        MediaGroup group = createGroup(category, "items");
        List<MediaItem> items = MediaScanner.scan(context, category);
        group.setName(category.toString());
        group.setContents(null, items);
        return group;
    }

    private MediaGroup loadGroup(MediaType category, String category_id) throws MediaException {
        MediaGroup group = createGroup(category, category_id);
        loadGroupItems(group, category, category_id);
        return group;
    }

    private void loadGroupItems(MediaGroup group, MediaType category, String category_id) throws MediaException {
        // MUSIC gets fixed category groups. Every other type is grouped into albums.
        if (category == MediaType.MUSIC) {
            buildMusicGroups(group);
        } else {
            buildAlbumGroups(group, category_id);
        }
    }

    private void buildAlbumGroups(MediaGroup parent, String category_id) throws MediaException {
        List<MediaItem> items = MediaScanner.scan(context, parent.getType());
        List<MediaGroup> result = new ArrayList<MediaGroup>();
        List<MediaGroup> cameraAlbums = new ArrayList<MediaGroup>();
        SparseArray<MediaGroup> allAlbums = new SparseArray<MediaGroup>();

        // Only the gallery id adds the video group, and only when the scan found videos. It starts
        // the list, but any Camera album found later is inserted ahead of it.
        if ("local_gallery".equalsIgnoreCase(category_id)) { 
            MediaGroup videoAlbum = loadItems(MediaType.VIDEO);
            if (videoAlbum.getCount() != 0) {
                videoAlbum.setName(context.getResources().getString(R.string.album_video_title));
                result.add(videoAlbum);
            }
        }

        // Items with the same album key share one album, created when the key is first seen. Items
        // keep their scan order inside it.
        for (MediaItem item : items) {
            int key = getAlbumKey(item);
            MediaGroup album = allAlbums.get(key);
            if (album == null) {
                album = createAlbum(item);
                allAlbums.put(key, album);

                // The name match ignores case. Each new Camera album goes to index 0, so with two
                // of them the one found later ends up first.
                if (album.getName().equalsIgnoreCase("Camera")) {
                    result.add(0, album);
                } else {
                    // cameraAlbums collects every album not named Camera.
                    cameraAlbums.add(album);
                }
            }
            album.addItem(item);
        }

        // Only the albums not named Camera are sorted here. The Camera and video groups keep their
        // leading places.
        Collections.sort(cameraAlbums, albumComparator);
        result.addAll(cameraAlbums);

        // Every child group, including the video group, is marked LOADED because its items are
        // already attached.
        for (MediaGroup group : result) {
            group.getLoadInfo().setStatus(LoadInfo.Status.LOADED);
        }

        parent.setContents(result, null);
    }

    private void buildMusicGroups(MediaGroup parent) throws MediaException {

        List<MediaItem> localItems = MediaScanner.scan(context, parent.getType());

        List<MediaGroup> result = new ArrayList<MediaGroup>();

        // An empty group titled music_group_no_music always comes first, then local music sorted
        // by title, using ids 0 and 3.
        addMusicGroup(result, null, 0, R.string.music_group_no_music, titleComparator);
        addMusicGroup(result, localItems, 3, R.string.music_group_local, titleComparator);

        parent.setContents(result, null);
    }

    private void addMusicGroup(List<MediaGroup> target, List<MediaItem> storage, int category_id, int title, Comparator<MediaItem> comp) {
        // Sorts the list in place. Null or empty storage is left unsorted.
        if ((storage != null) && (storage.size() > 0)) {
            Collections.sort(storage, comp);
        }
        // The group's path is "/" plus the numeric id, for example "/3" for the local group.
        MediaGroup group = createCategoryGroup(MediaType.MUSIC, "/" + category_id, category_id);
        group.setName(context.getString(title));
        group.setContents(null, storage);
        target.add(group);
    }

    /**
     * Album properties come from the first item seen with the key. For example, key 42 gives the
     * id "local_albums/42". The name is the item's album name, and category_path is the parent
     * folder of its path.
     */
    private static MediaGroup createAlbum(MediaItem item) {
        PropertyMap properties = new PropertyMap();
        int key = getAlbumKey(item);
        properties.put("id", (Object) ("local_albums/" + key));
        properties.put("category_id", Integer.valueOf(key));
        properties.put("name", (Object) getAlbumTitle(item));
        properties.put("has_thumbnail", Boolean.valueOf(true));
        properties.put("category_path", (Object) FileNameUtils.getParentPath(item.getPath()));
        return new Album(item.getType(), properties);
    }

    /**
     * Returns 0 for any other entity type, so all such entities share album key 0.
     */
    public static int getAlbumKey(MediaEntity entity) {
        return entity instanceof Album ? ((Album) entity).getAlbumId() :
        entity instanceof ContentItem ? ((ContentItem) entity).getAlbumId() :
        entity instanceof CameraItem ? ((CameraItem) entity).getAlbumId() :
        entity instanceof GalleryItem ? ((GalleryItem) entity).getAlbumId() : 0;
    }

    /**
     * Returns an empty string for any other entity type.
     */
    public static String getAlbumTitle(MediaEntity mediaItem) {
        return mediaItem instanceof Album ? ((Album) mediaItem).getName() :
        mediaItem instanceof ContentItem ? ((ContentItem) mediaItem).getAlbumName() :
        mediaItem instanceof CameraItem ? ((CameraItem) mediaItem).getAlbumName() :
        mediaItem instanceof GalleryItem ? ((GalleryItem) mediaItem).getAlbumName() : "";
    }
}

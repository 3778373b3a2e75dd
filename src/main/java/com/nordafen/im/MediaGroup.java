package com.nordafen.im;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of local media: either a parent holding child groups (the albums) or a group
 * holding items (the photos of one album, all videos, a music list).
 */
public class MediaGroup extends MediaEntity {

    private List<MediaGroup> groups = new ArrayList<MediaGroup>();
    private List<MediaItem> items = new ArrayList<MediaItem>();
    private final LoadInfo loadInfo = new LoadInfo();

    public MediaGroup(MediaType type, PropertyMap properties) {
        super(type, properties);
    }

    public String getName() {
        Object name = properties.get("name");
        return name != null ? name.toString() : "";
    }

    public void setName(String name) {
        properties.put("name", name);
    }

    /** Sets the child groups and the items; null stands for none. */
    public void setContents(List<MediaGroup> groups, List<MediaItem> items) {
        this.groups = groups != null ? groups : new ArrayList<MediaGroup>();
        this.items = items != null ? items : new ArrayList<MediaItem>();
    }

    public List<MediaGroup> getGroups() {
        return groups;
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public MediaItem getItem(int index) {
        return items.get(index);
    }

    public int getCount() {
        return items.size();
    }

    public void addItem(MediaItem item) {
        items.add(item);
    }

    public LoadInfo getLoadInfo() {
        return loadInfo;
    }
}

package com.nordafen.im;

/**
 * Base of local media items and groups: a type plus a bag of named properties, such as the
 * "selected" flag the album screens keep on each item.
 */
public abstract class MediaEntity {

    protected final MediaType type;
    protected final PropertyMap properties;

    protected MediaEntity(MediaType type, PropertyMap properties) {
        this.type = type;
        this.properties = properties != null ? properties : new PropertyMap();
    }

    public MediaType getType() {
        return type;
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = properties.get(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    public void setBoolean(String key, boolean value) {
        properties.put(key, Boolean.valueOf(value));
    }
}

package com.nordafen.im;

import java.util.HashMap;

/**
 * Named properties of a media entity (id, name, category id and path, flags).
 */
public class PropertyMap extends HashMap<String, Object> {
}

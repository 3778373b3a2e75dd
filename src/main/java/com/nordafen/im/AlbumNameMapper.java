/*
 * Supplies the prefix-to-replacement pairs used to shorten album folder paths for display. The
 * list always holds a single pair, which maps the absolute external storage path to "/sdcard".
 */
package com.nordafen.im;

import android.content.Context;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shortens album folder paths for display: the external storage root is shown as "/sdcard".
 */
public class AlbumNameMapper {

    public static class Mapping {
        public final String prefix;
        public final String replacement;

        public Mapping(String prefix, String replacement) {
            this.prefix = prefix;
            this.replacement = replacement;
        }
    }

    public static List<Mapping> getMappings(Context context) {
        // A new list is built on every call, so a caller may change it freely.
        List<Mapping> mappings = new ArrayList<Mapping>();
        mappings.add(new Mapping(Environment.getExternalStorageDirectory().getAbsolutePath(), "/sdcard"));
        return mappings;
    }
}

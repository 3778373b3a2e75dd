/*
 * Static helpers that keep selection in two places: a "selected" boolean on each entity and a list
 * stored in AppContext. setSelected changes only the flag and updateSelection changes only the
 * list, so callers call both to keep them in step.
 */
package com.nordafen.im;

import java.util.ArrayList;
import java.util.List;

/**
 * Media selection manager. Selected items are kept in AppContext under the key
 * "selected_" + MediaType, or "selected_gallery" for the merged gallery.
 */
public class SelectionManager {

    public static List<MediaItem> getSelectedItems(MediaType category, boolean noCategory) {
        Object value = AppContext.get(selectionKey(category, noCategory) );
        // A missing list yields a new empty list that is not stored until updateSelection puts it
        // back.
        return value == null ? new ArrayList<>() :
                (List<MediaItem>) value;
    }

    public static boolean isSelected(MediaEntity item) {
        return (item != null) && item.getBoolean("selected", false);
    }

    public static void setSelected(MediaEntity item, boolean selected) {
        if (item != null) {
            item.setBoolean("selected", selected);
        }
    }

    public static int getSelectedCount(MediaType category, boolean noCategory) {
        // A required but missing category counts as 0 selected, without building a key.
        if (!noCategory && category == null) {
            return 0;
        }

        List<MediaItem> selectedItems = getSelectedItems(category, noCategory);
        return selectedItems.size();
    }

    public static void updateSelection(MediaItem item, boolean selected, boolean noCategory) {
        List<MediaItem> selectedItems = getSelectedItems(item.getType(), noCategory);
        // Adding skips duplicates, and removing an absent item does nothing, so repeated calls
        // leave at most one entry per item.
        if (!selected && selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else if (selected) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        }

        // Stored even when unchanged, so the first selection creates the entry. The key uses the
        // item's own type.
        AppContext.put(selectionKey(item.getType(), noCategory), selectedItems);
    }

    public static void clearSelected(MediaType category, boolean noCategory) {
        // Skipped for a null category outside merged mode, the same case that getSelectedCount
        // treats as empty.
        if (noCategory || category != null) {
            AppContext.remove(selectionKey(category, noCategory));
        }
    }

    private static String selectionKey(MediaType category, boolean noCategory) {
        // In merged mode the category is ignored, so all types share one list.
        return noCategory ? ("selected_" + "gallery") :
                ("selected_" + category.toString());
    }

}

/*
 * Orders media items by name with the Locale.CHINA collator. LocalAlbumLoader uses it to sort
 * music lists by title.
 */
package com.nordafen.im;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

class TitleComparator implements Comparator {
     final LocalAlbumLoader loader;

    TitleComparator(LocalAlbumLoader loader) {
        this.loader = loader;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((MediaItem) o1, (MediaItem) o2);
    }


    public int compareItems(MediaItem item1, MediaItem item2) {
        return ((RuleBasedCollator) Collator.getInstance(Locale.CHINA)).compare(item1.getName(), item2.getName());
    }
}

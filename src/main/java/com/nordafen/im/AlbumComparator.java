/*
 * Orders media groups by name using the Locale.CHINA collator, so album lists follow that locale's
 * text order rather than raw character codes; LocalAlbumLoader sorts its album lists with it.
 */
package com.nordafen.im;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

class AlbumComparator implements Comparator {
    final LocalAlbumLoader loader;

    AlbumComparator(LocalAlbumLoader loader) {
        this.loader = loader;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareGroups((MediaGroup) o1, (MediaGroup) o2);
    }


    public int compareGroups(MediaGroup group1, MediaGroup group2) {
        return ((RuleBasedCollator) Collator.getInstance(Locale.CHINA)).compare(group1.getName(), group2.getName());
    }
}

/*
 * Orders CountryCodeItem objects by displayCountry using the Chinese-locale collation rules. Other
 * fields are ignored, so items with equal display names compare as equal.
 */
package com.nordafen.im;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

final class CountryCodeComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        return compareCountryNames((CountryCodeItem) o1, (CountryCodeItem) o2);
    }

    public int compareCountryNames(CountryCodeItem obj1, CountryCodeItem obj2) {
        // A new collator is fetched on every comparison.
        RuleBasedCollator mCollator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
        return mCollator.compare(obj1.displayCountry, obj2.displayCountry);
    }
}

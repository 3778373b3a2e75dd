/*
 * Mutable holder for one category of search results: the keyword, the display title, the class the
 * category stands for, the list of results and a count. Fragments and adapters read these public
 * fields directly and replace resultList in place.
 */
package com.nordafen.im;

import java.util.List;

public class SearchResultGroup<T> {
    public String keyword;
    public String title;
    public Class type;
    public List<T> resultList;
    public int count;

    public SearchResultGroup(Class type) {

        this.type = type;
    }

    @Override
    public String toString() {
        // Builds a debug string that includes every result through the list's own toString.
        return "SearchResultGroup{" +
                "mKeyword='" + keyword + '\'' +
                ", mTitle='" + title + '\'' +
                ", mType='" + type + '\'' +
                ", mResultList=" + resultList +
                ", mCount=" + count +
                '}';
    }
}

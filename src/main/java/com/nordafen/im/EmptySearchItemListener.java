/*
 * Item listener used with the empty-query adapter; it forwards an item to the fragment's
 * itemListener to toggle its selection, if one is set.
 */
package com.nordafen.im;

class EmptySearchItemListener implements ContactSearchAdapter2.OnItemClickListener {
    final SearchFragment fragment;

    EmptySearchItemListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ContactItem item) {
        if (fragment.itemListener != null) {
            fragment.itemListener.toggleSelection(item);
        }
    }
}

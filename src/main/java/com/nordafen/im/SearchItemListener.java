/*
 * Item listener for non-empty search results; it forwards an item to the fragment's itemListener
 * to toggle its selection when one is set.
 */
package com.nordafen.im;

class SearchItemListener implements ContactSearchAdapter2.OnItemClickListener{
    final SearchFragment fragment;
    SearchItemListener(SearchFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onItemClick(ContactItem item) {
        if (fragment.itemListener != null) {
            fragment.itemListener.toggleSelection(item);
        }
    }
}

/*
 * Base class for search result rows. It stores the context and the search keyword for subclasses,
 * registers itself as the row's click listener, and leaves filling the row to bind, which each
 * subclass implements.
 */
package com.nordafen.im;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class SearchResultViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
    protected Context context  ;
    protected String keyword ;
    public SearchResultViewHolder(Context context,String keyword,View itemView) {
        super(itemView);
        this.context = context ;
        this.keyword = keyword;
        itemView.setOnClickListener(this);
    }

    public abstract void bind(Object item);

    protected View findItemView(int id){
        return itemView.findViewById(id);
    }

}

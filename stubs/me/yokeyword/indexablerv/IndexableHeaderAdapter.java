// Stand-in for IndexableHeaderAdapter of the IndexableRecyclerView library
// (me.yokeyword.indexablerv), which is not served: a section shown above the indexed list, one row
// per item of its list, under its own entry in the index bar when it has an index.
package me.yokeyword.indexablerv;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public abstract class IndexableHeaderAdapter<T> {
    private final DataSetObservable observable = new DataSetObservable();
    final String index;
    final String indexTitle;
    final List<T> datas;

    /**
     * index is the section's letter in the index bar (none when null); indexTitle, when not null,
     * is shown in a title row above the section.
     */
    public IndexableHeaderAdapter(String index, String indexTitle, List<T> datas) {
        this.index = index;
        this.indexTitle = indexTitle;
        this.datas = datas;
    }

    /**
     * The view type of this section's rows; it must differ between the sections of one layout.
     */
    public abstract int getItemViewType();

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }
}

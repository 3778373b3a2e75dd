/*
 * RecyclerView adapter for a row of camera themes, laid out like FilterAdapter but showing each
 * theme's icon resource instead of a rendered filter. One ThemeConfig per ThemeType is created up
 * front, yet binding reads only the types. Selection lives in selectedIndex and is changed either
 * by setSelectedIndex or by FilterListItemClickListener. Both refresh the old and new rows and
 * then call onSelectListener.
 */
package com.nordafen.im;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class FilterListAdapter extends RecyclerView.Adapter {

    int selectedIndex = 0;

    OnSelectListener onSelectListener;

    CameraTheme.ThemeType[] filters;
    private List<CameraTheme.ThemeConfig> items;

    public FilterListAdapter(CameraTheme.ThemeType[] filters) {
        this.filters = filters;
        items = new ArrayList<>();
        for (int i = 0; i < this.filters.length; i++) {
            items.add(CameraTheme.createConfig(this.filters[i]));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemViewHolder(parent, viewType);
    }

    class FilterListViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView thumbView;
        public ImageView selectedView;

        public FilterListViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inflates the same filter_item_view layout as FilterAdapter, so both lists look up the same
     * child view ids.
     */
    public FilterListViewHolder createItemViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_item_view, parent, false);
        FilterListViewHolder viewHolder = new FilterListViewHolder(view);
        viewHolder.nameView = (TextView) view.findViewById(R.id.name);
        viewHolder.thumbView = (ImageView) view.findViewById(R.id.thumb);
        viewHolder.selectedView = (ImageView) view.findViewById(R.id.selected);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        bindItem((FilterListViewHolder) viewHolder, position);
    }

    public void bindItem(FilterListViewHolder viewHolder, int position) {
        Context context = viewHolder.itemView.getContext();
        viewHolder.nameView.setText(CameraTheme.getNameRes(filters[position]));
        if (position == selectedIndex) {
            viewHolder.selectedView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedView.setVisibility(View.GONE);
        }
        // Integer.valueOf makes Glide treat the value as an Android resource id.
        Glide.with(context)
                .load(Integer.valueOf(CameraTheme.getIconRes(filters[position])))
                .into(viewHolder.thumbView);
        // A fresh listener is set on every bind because it captures this position, and the holder
        // may be recycled for another row.
        viewHolder.itemView.setOnClickListener(new FilterListItemClickListener(this, position));

    }

    @Override
    public int getItemCount() {
        // Counts filters rather than items; the constructor fills items with one entry per type,
        // so the two sizes match.
        return filters.length;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public CameraTheme.ThemeType[] getFilters() {
        return filters;
    }

    public void setSelectedIndex(int selectedIndex) {

        // An index outside 0 to length-1, or equal to the current one, changes nothing and does
        // not call the listener.
        if (selectedIndex >= 0 && selectedIndex < filters.length) {
            if (this.selectedIndex != selectedIndex) {
                int oldSelectedIndex = this.selectedIndex;
                this.selectedIndex = selectedIndex;
                notifyItemChanged(oldSelectedIndex);
                notifyItemChanged(this.selectedIndex);
                if (onSelectListener != null) {
                    onSelectListener.onSelect(filters[selectedIndex]);
                }
            }
        }
    }

    /**
     * Called with the newly selected theme type, only when the selection actually changes.
     */
    public interface OnSelectListener {
        void onSelect(CameraTheme.ThemeType type);
    }
}

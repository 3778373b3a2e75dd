package com.nordafen.im;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Grid of the main screen's session tiles. The span of each item follows SessionAdapter's view
 * type: with 6 spans a large tile (2) and the append tile (1) fill a row, a middle tile (3) takes
 * half a row and a small tile (4) a third.
 */
public class SpanLayoutManager extends GridLayoutManager {
    /**
     * Null until an adapter is attached; until then every item takes the full row.
     */
    RecyclerView.Adapter adapter;

    public SpanLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        // The lookup reads the adapter through this manager, since none exists yet at
        // construction.
        setSpanSizeLookup(new TileSpanSizeLookup(this));
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        this.adapter = newAdapter;
    }

    /**
     * Reads the view type of each position from the adapter the layout manager is attached to.
     */
    static class TileSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        final SpanLayoutManager layoutManager;

        TileSpanSizeLookup(SpanLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public int getSpanSize(int position) {
            int spanCount = layoutManager.getSpanCount();
            if (layoutManager.adapter == null) {
                return spanCount;
            }
            switch (layoutManager.adapter.getItemViewType(position)) {
                case 3:
                    // Two tiles per row: 6 spans give 3.
                    return spanCount / 2;
                case 4:
                    // Integer division: 6 spans give 2, three tiles per row; 8 would give 2 as
                    // well.
                    return spanCount / 3;
                default:
                    // 1 (append) and 2 (large) take the whole row.
                    return spanCount;
            }
        }
    }
}

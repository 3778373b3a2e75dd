/*
 * RecyclerView adapter for a row of filter choices. The constructor builds one ImageFilter per
 * FilterType. Binding a row sets its name, marks the selected row, and loads a thumbnail through
 * Glide with a custom model loader, whose fetcher runs that filter over a drawable. Glide caches
 * each result under the fetcher's key. Selection lives in selectedIndex. setSelectedIndex and
 * FilterItemClickListener both change it the same way: update the index, refresh the old and new
 * rows, then tell the listener.
 */
package com.nordafen.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.nordafen.im.FilterFactory.FilterType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FilterAdapter extends RecyclerView.Adapter {

    /**
     * Index into filters of the highlighted row. It starts at the first entry, and
     * FilterItemClickListener also writes it directly.
     */
    int selectedIndex = 0;

    OnFilterSelectedListener listener;

    /**
     * filters and items are parallel: items.get(i) holds whatever FilterFactory.createFilter
     * returned for filters[i].
     */
    FilterType[] filters;
    private List<ImageFilter> items;

    /**
     * Static, so each new adapter reseeds, with the current time, the single generator that all
     * instances share.
     */
    private static Random random;

    public FilterAdapter(FilterType[] filters) {
        this.filters = filters;
        items = new ArrayList<>();
        for (int i = 0; i < this.filters.length; i++) {
            items.add(FilterFactory.createFilter(this.filters[i]));
        }

        random = new Random(System.currentTimeMillis());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemViewHolder(parent, viewType);
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView thumbView;
        public ImageView selectedView;

        public FilterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inflates the filter item layout and stores its three child views in the holder, so binding
     * needs no view lookups.
     */
    public FilterViewHolder createItemViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_item_view, parent, false);
        FilterViewHolder viewHolder = new FilterViewHolder(view);
        viewHolder.nameView = (TextView) view.findViewById(R.id.name);
        viewHolder.thumbView = (ImageView) view.findViewById(R.id.thumb);
        viewHolder.selectedView = (ImageView) view.findViewById(R.id.selected);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        bindItem((FilterViewHolder) viewHolder, position);
    }

    public void bindItem(FilterViewHolder viewHolder, int position) {
        viewHolder.nameView.setText(FilterFactory.getFilterNameRes(filters[position]));
        if (position == selectedIndex) {
            viewHolder.selectedView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedView.setVisibility(View.GONE);
        }
        Context context = viewHolder.itemView.getContext();
        // The model loader turns items.get(position) into a filtered Bitmap, and
        // FilterBitmapDecoder wraps it as a pooled resource. The cache decoder and encoder then
        // store it and read it back as a stream, so the filter only runs when the cache has no
        // entry for the fetcher's key. The unfiltered thumb shows while loading.
        Glide.with(context)
                .using(new FilterModelLoader(R.drawable.filter_thumb_original, items.get(position)), Bitmap.class)
                .from(ImageFilter.class)
                .as(Bitmap.class)
                .decoder(new FilterBitmapDecoder(context))
                .cacheDecoder(new FileToStreamDecoder<Bitmap>(new StreamBitmapDecoder(context)))
                .encoder(new BitmapEncoder())
                .load(items.get(position))
                .placeholder(R.drawable.filter_thumb_original)
                .into(viewHolder.thumbView);
        // A new listener is set on every bind because it captures this position, and a recycled
        // holder may have shown another row.
        viewHolder.itemView.setOnClickListener(new FilterItemClickListener(this, position));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    public FilterType[] getFilters() {
        return filters;
    }

    public void setSelectedIndex(int selectedIndex) {

        // Indexes that are out of range or equal to the current one are ignored, so the listener
        // fires only on a real change. For example, with 13 filters an index of 13 is dropped.
        if (selectedIndex >= 0 && selectedIndex < filters.length) {
            if (this.selectedIndex != selectedIndex) {
                int oldSelectedIndex = this.selectedIndex;
                this.selectedIndex = selectedIndex;
                // Both rows are rebound, so the old row hides its selected mark and the new row
                // shows it.
                notifyItemChanged(oldSelectedIndex);
                notifyItemChanged(this.selectedIndex);
                if (listener != null) {
                    listener.onFilterSelected(filters[selectedIndex]);
                }
            }
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void selectRandomFilter() {
        setSelectedIndex(randomIndex());
    }

    private int randomIndex() {
        // nextInt(length) yields 0 to length-1. It may pick the current index, in which case
        // setSelectedIndex changes nothing.
        return random.nextInt(filters.length);
    }

    public static class FilterBitmapFetcher implements DataFetcher {

        private int resId;
        private String key;
        private ImageFilter filter;

        public FilterBitmapFetcher(int resId, ImageFilter filter) {
            this.resId = resId;
            this.filter = filter;
            // Key example: the resource id followed by a class name such as AmaroFilter, then
            // ".filter".
            this.key = resId + filter.getClass().getSimpleName() + ".filter";
            LogUtil.d("FilterAdapter", "key = " + key);
        }

        @Override
        public Object loadData(Priority priority) {
            return decodeFilteredBitmap(priority);
        }

        public Bitmap decodeFilteredBitmap(Priority priority) {
            // The bitmap is taken straight from the resource drawable, so resId must name a bitmap
            // drawable or the cast throws.
            Bitmap original = ((BitmapDrawable) AppContext.get().getResources().getDrawable(resId)).getBitmap();
            return FilterProcessor.applyFilter(original, filter, Rotation.NORMAL, false, false);
        }

        @Override
        public void cleanup() {

        }

        @Override
        public String getId() {
            return key;
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * Width, height and the stored filter field are not used; each fetcher is built from the model
     * Glide passes in.
     */
    public static class FilterModelLoader implements ModelLoader<ImageFilter, Bitmap> {

        private int resId;
        private ImageFilter filter;

        public FilterModelLoader(int resId, ImageFilter filter) {
            this.resId = resId;
            this.filter = filter;
        }

        @Override
        public DataFetcher<Bitmap> getResourceFetcher(ImageFilter model, int width, int height) {
            return new FilterBitmapFetcher(resId, model);
        }
    }

    /**
     * Pass-through decoder: the fetched Bitmap is already the result, so it is only wrapped in a
     * BitmapResource tied to Glide's bitmap pool.
     */
    public static class FilterBitmapDecoder implements ResourceDecoder<Bitmap, Bitmap> {

        private final BitmapPool bitmapPool;

        public FilterBitmapDecoder(Context context) {
            this(Glide.get(context).getBitmapPool());
        }

        public FilterBitmapDecoder(BitmapPool bitmapPool) {
            this.bitmapPool = bitmapPool;
        }

        @Override
        public Resource<Bitmap> decode(Bitmap source, int width, int height) {
            return BitmapResource.obtain(source, bitmapPool);
        }

        @Override
        public String getId() {
            // Fixed id that Glide includes in cache keys for results decoded by this decoder.
            return "BitmapBitmapResourceDecoder";
        }
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(FilterType type);
    }
}

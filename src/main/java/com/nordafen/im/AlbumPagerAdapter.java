/*
 * Pager adapter that builds one image page per media item and loads each image by path with Glide,
 * scaled to fit the center. setItems must be called before the pager asks for a count, because
 * getCount reads the list directly.
 */
package com.nordafen.im;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class AlbumPagerAdapter<T extends ViewGroup> extends PagerAdapter {
    private Context context;
    private List<MediaItem> items;

    /**
     * The views list is not kept; only the context is stored, for inflating pages and for Glide.
     */
    public AlbumPagerAdapter(List<View> views, Context context) {
        this.context = context;
    }

    public void setItems(List<MediaItem> items) {
        this.items = items;
    }

    /**
     * Returns null when the list is unset or the position is out of range; otherwise it casts the
     * item to CameraItem.
     */
    public CameraItem getItem(int pos) {
        if (items == null || pos < 0 || pos >= items.size()) {
            return null;
        }
        return (CameraItem) items.get(pos);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int pos) {
        Logger.d("UI.AlbumPagerAdapter", "instantiateItem() : " + pos);
        View view = View.inflate(context, R.layout.album_viewer_photopageritem, null);
        ImageView v = (ImageView) view.findViewById(R.id.full_photoview);
        final MediaItem item = items.get(pos);

        Glide.with(context).load(item.getPath()).fitCenter().into(v);

        //add and return.
        viewGroup.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int pos, Object obj) {
        Logger.d("UI.AlbumPagerAdapter", "destroyItem() : " + pos);
        View view = (View) obj;
        viewGroup.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Each page is keyed by its root view, which is the object that instantiateItem returns.
        return view == obj;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void onPageSelected(int pos) {
    }
}

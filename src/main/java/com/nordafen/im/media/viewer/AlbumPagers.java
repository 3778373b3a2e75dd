/*
 * Wraps an AlbumViewerPager inflated from a layout and feeds it a photo list through an
 * AlbumPagerAdapter. setPhotos fills a placeholder view list with one null per photo, hands the
 * photos to the adapter, attaches the adapter and the page change listener, then posts an
 * AlbumRefreshTask. Touches on the pager go to an AlbumTouchListener, and a single tap confirmed
 * by the gesture detector is passed on to the tap listener. The static accessors let those outside
 * listener and task classes read this view's adapter, detector and selection listener.
 */
package com.nordafen.im.media.viewer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nordafen.im.AlbumPagerAdapter;
import com.nordafen.im.AlbumRefreshTask;
import com.nordafen.im.AlbumTouchListener;
import com.nordafen.im.MediaItem;
import com.nordafen.im.CameraItem;
import com.nordafen.im.R;
import com.nordafen.im.TaskRunner;
import com.nordafen.im.AlbumPageChangeListener;

import java.util.LinkedList;
import java.util.List;

public class AlbumPagers extends FrameLayout {
    private AlbumPagerAdapter<ViewPager> pagerAdapter;
    private AlbumViewerPager pager;
    /**
     * One entry per photo, all of them null when setPhotos creates the list.
     */
    private List<View> items;
    private GestureDetector gestureDetector;
    private PageSelectListener pageSelectedListener;
    private PagerTapListener pageTabListener;
    private Context context;

    /**
     * Created once per view and attached again on every setPhotos call.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new AlbumPageChangeListener(this);

    // Accessors used by the touch, page change and refresh classes.
    public static AlbumPagerAdapter<ViewPager> getAdapter(AlbumPagers pagers) { return pagers.pagerAdapter; }
    public static GestureDetector getGestureDetector(AlbumPagers pagers) { return pagers.gestureDetector; }
    public static PageSelectListener getPageSelectListener(AlbumPagers pagers) { return pagers.pageSelectedListener; }

    public interface PageSelectListener {
        void onPhotoSelected(int pos);
    }

    public interface PagerTapListener {
        void onTabClick();
    }

    public AlbumPagers(Context context) {
        super(context);
        init(context);
    }

    public AlbumPagers(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlbumPagers(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View root = View.inflate(context, R.layout.album_viewer_photopagers, this);
        pager = (AlbumViewerPager) root.findViewById(R.id.photo_pager);
        // Built once here; setPhotos later replaces its items and reuses this same instance.
        pagerAdapter = new AlbumPagerAdapter<ViewPager>(items, this.context);

        gestureDetector = new GestureDetector(this.context, new SingleTapListener());
        // The touch listener reaches the gesture detector through getGestureDetector, so the
        // detector has to exist before touches arrive, which holds because it is created on the
        // line above.
        pager.setOnTouchListener(new AlbumTouchListener(this));

        int dp12 = (int) getResources().getDimension(R.dimen.common_12);
        pager.setPageMargin(dp12);
    }

    public void setPageSelectedListener(PageSelectListener listener) {
        this.pageSelectedListener = listener;
    }

    public void setPhotos(List<MediaItem> photos) {
        items = new LinkedList<View>();
        for (int i = 0; i < photos.size(); ++i) {
            items.add(null);
        }

        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);
        pagerAdapter.setItems(photos);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(pageChangeListener);

        // Posted through TaskRunner with zero delay instead of being run inline, and only after
        // the adapter and the listener are attached.
        TaskRunner.post(new AlbumRefreshTask(this), 0L);
    }

    public void setOnPageSelectedListener(PageSelectListener listener) {
        this.pageSelectedListener = listener;
    }

    public void setCurrentPhoto(int pos) {
        // Passing false jumps straight to the page with no scroll animation.
        pager.setCurrentItem(pos, false);
    }

    public CameraItem getPhotoItem(int pos) {
        return pagerAdapter == null ? null : pagerAdapter.getItem(pos);
    }

    public int getCurrentPhoto() {
        return pager.getCurrentItem();
    }

    public CameraItem getCurrentPhotoItem() {
        int pos = pager.getCurrentItem();
        return pagerAdapter.getItem(pos);
    }

    class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap listener has to be set with setOnPageTabListener before a tap is confirmed,
            // because it is called here without a check.
            pageTabListener.onTabClick();
            return false;
        }
    }

    public void setOnPageTabListener(PagerTapListener listener) {
        this.pageTabListener = listener;
    }
}

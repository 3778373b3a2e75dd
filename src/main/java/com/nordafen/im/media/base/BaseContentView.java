/*
 * Shared base for the media pickers, holding the list view, adapter, group list and pick listener
 * that subclasses and helper classes fill and read. initWithFilter records the type filter and,
 * the first time only, starts a LoadAlbumsTask through TaskRunner; a refresh asked for while
 * paused is only flagged in pendingRefresh. Selection events from the adapter go to
 * ContentSelectionListener, and taps are debounced through isDoubleClick. Subclasses must set
 * listView and adapter before initWithFilter is called.
 */
package com.nordafen.im.media.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.nordafen.im.AlbumExpandableAdapter;
import com.nordafen.im.ContentGroupClickListener;
import com.nordafen.im.ContentSelectionListener;
import com.nordafen.im.LoadAlbumsTask;
import com.nordafen.im.MediaGroup;
import com.nordafen.im.MediaItem;
import com.nordafen.im.MediaReceiver;
import com.nordafen.im.MediaType;
import com.nordafen.im.SelectionManager;
import com.nordafen.im.TaskRunner;
import com.nordafen.im.widget.PinnedExpandableListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseContentView extends FrameLayout {

	private final String tag = "BaseContentView";

	//view
	public PinnedExpandableListView listView;

	/**
	 * Public so the load task can fill the album groups.
	 */
	public List<MediaGroup> items = new ArrayList<MediaGroup>();
	public AlbumExpandableAdapter adapter;
	public PickListener pickListener;

	/**
	 * Guards the one-time load and listener binding in initWithFilter.
	 */
	private boolean initialized;
	private MediaType filter;
	/**
	 * True when no filter is set; onItemPicked passes it to SelectionManager.
	 */
	private boolean unfiltered;

	//for double click lock
	private long lastClickTime = 0;
	private View lastClickedView = null;

	private final static int CLICK_INTERVAL = 300;

	private ExpandableListView.OnGroupClickListener groupClickListener = new ContentGroupClickListener(this);

	public AlbumExpandableAdapter.OnItemActionListener selectionListener = new ContentSelectionListener(this);

	private BroadcastReceiver receiver = new MediaReceiver(this);

	public boolean paused = false;

	public boolean pendingRefresh = false;

	// Accessors used by the load task and selection listener classes.
	public static boolean isUnfiltered(BaseContentView view) { return view.unfiltered; }
	public static MediaType getFilter(BaseContentView view) { return view.filter; }
	public static boolean checkDoubleClick(BaseContentView view, View v) { return view.isDoubleClick(v); }

	public BaseContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseContentView(Context context) {
		super(context);
	}

	/*
	 * Items are loaded asynchronously, so the items list may still be empty after this call.
	 */
	public void initWithFilter(Context context, MediaType filter) {
		this.filter = filter;
		// The filter is replaced on every call, but only the first call triggers a load, so a
		// later filter change does not reload anything by itself.
		unfiltered = (this.filter == null);
		if(!initialized) {
			initialized = true;
			refresh();
			adapter.setActionListener(selectionListener);
		}
	}

	public void setPhotoPickListener(PickListener pickListener) {
		this.pickListener = pickListener;
	}

	public void prepareContext(Context ctx) {
		if(!initialized) {
		}
	}

	//called when click on preview
	public void onItemPicked(MediaItem item) {
		adapter.selectItem(item);
		// Reports the whole current selection, not just the new item, so setPhotoPickListener must
		// have been called first.
		pickListener.onPickedAll(SelectionManager.getSelectedItems((MediaType) null, unfiltered));
	}

	private final boolean isDoubleClick(View v) {
		long currentTime = System.currentTimeMillis();
		long timeDiff = currentTime - lastClickTime;
		boolean isDouble = false;

		// Example: the same view tapped at 1000 and again at 1200 gives a gap of 200, under 300,
		// so it is a double tap; lastClickTime stays at 1000, so a third tap at 1350 (gap 350)
		// counts as a fresh single tap. The lastClickTime > 0 test keeps the very first tap from
		// counting.
		if (v == lastClickedView && (lastClickTime > 0) && (timeDiff < CLICK_INTERVAL)) {
			isDouble = true;
		} else {
			// Only single taps move the window, so a run of quick taps is measured from the last
			// accepted one.
			lastClickTime = currentTime;
			lastClickedView = v;
		}
		return isDouble;
	}

	public void refresh() {
		//start async Runnable to enumerate albums in this phone
		if(paused) {
			// While paused no task is started; the load is only recorded as owed.
			pendingRefresh = true;
		} else {
			TaskRunner.execute(new LoadAlbumsTask(this));
		}
	}

	public static interface PickListener {
		public void onPicked(MediaItem item);
		public void onPickedAll(List<MediaItem> items);
	}
}

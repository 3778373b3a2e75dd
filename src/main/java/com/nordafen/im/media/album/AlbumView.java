/*
 * Album flavour of the shared content view: it inflates the album layout, clears any earlier
 * selection and binds a grid adapter to the pinned expandable list, which the base class then
 * fills in the background. Each constructor runs the same setup.
 */
package com.nordafen.im.media.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nordafen.im.AlbumGridAdapter;
import com.nordafen.im.MediaItem;
import com.nordafen.im.R;
import com.nordafen.im.SelectionManager;
import com.nordafen.im.media.base.BaseContentView;
import com.nordafen.im.widget.PinnedExpandableListView;

import java.util.List;

public class AlbumView extends BaseContentView {
	public AlbumView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}

	public AlbumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	public AlbumView(Context context) {
		super(context);
		initLayout(context);
	}
	
	public List<MediaItem> getPreviewItems(MediaItem groupMedia) {
		// Finds the group that holds the given item and returns all of that group's items; it
		// relies on findGroupOf finding a group.
		return adapter.findGroupOf(groupMedia).getItems();
	}
	
	private void initLayout(Context context) {
		View.inflate(context, R.layout.album_pick, this);
		// Clearing here makes every new album view start with no items selected.
		SelectionManager.clearSelected(null, true);
		listView = (PinnedExpandableListView) findViewById(R.id.photo_list);
		listView.setExpandType(1);
		// The adapter must exist before initWithFilter runs, because that method calls
		// setActionListener on it.
		adapter = new AlbumGridAdapter(context, null);
		adapter.setActionListener(selectionListener);
		listView.setAdapter(adapter);
	}
}

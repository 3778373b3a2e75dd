/*
 * Shows the album picker, keeps the send bar in step with the number of picked items, and returns
 * the picked paths to the caller. onCreate binds the views, and each onResume hands the album view
 * no type filter and attaches the pick listener. The click and pick listener classes call back
 * through the static accessors to update the count or submit the selection. Results from screens
 * this activity launches are either passed straight on to its own caller, or, when they carry a
 * serialized current item, turned into a selection in the album view.
 */
package com.nordafen.im.media.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nordafen.im.AppContext;
import com.nordafen.im.BaseActivity;
import com.nordafen.im.ChatMessage;
import com.nordafen.im.MediaItem;
import com.nordafen.im.MediaType;
import com.nordafen.im.R;
import com.nordafen.im.ScreenUtils2;
import com.nordafen.im.SelectionManager;
import com.nordafen.im.AlbumClickListener;
import com.nordafen.im.AlbumItemListener;
import com.nordafen.im.media.base.BaseContentView;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity {

	private View backButton;

	private TextView sendView;
	private TextView infoView;
	private View bottomView;
	private AlbumView albumView;
	/**
	 * Both listeners are built when the field is initialised and keep a reference to this
	 * activity.
	 */
	private View.OnClickListener clickListener = new AlbumClickListener(this);
	private BaseContentView.PickListener photoPickListener = new AlbumItemListener(this);

	// Accessors used by the click and pick listener classes.
	public static AlbumView getAlbumView(AlbumActivity activity) { return activity.albumView; }
	/**
	 * Finishes the activity only when at least one item is selected; with an empty selection it
	 * does nothing.
	 */
	public static void submitSelection(AlbumActivity activity) { activity.returnSelectedPaths(); }
	public static void updateSelectionCount(AlbumActivity activity, int count) { activity.updateSendState(count); }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_gallery_activity);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadAlbum();
	}

	@Override
	protected void onDestroy() {
		albumView.prepareContext(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For request code 7, an OK result with data is forwarded unchanged as this activity's
		// result and the picker closes.
		if (resultCode == Activity.RESULT_OK && requestCode == 7 && data != null) {
			setResult(Activity.RESULT_OK, data);
			finish();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 8 && data != null) {
			// For request code 8, data without the current-item extra is forwarded and closes the
			// picker; data with it stays here and selects that item instead. Any other request or
			// result code, or null data, is ignored.
			if (!data.hasExtra("preview_content_current_item")) {
				setResult(Activity.RESULT_OK, data);
				finish();
			} else {
				String item = data.getStringExtra("preview_content_current_item");
				if(!TextUtils.isEmpty(item)) {
					// The cast assumes the serialized string holds a MediaItem; an empty string
					// skips this step.
					MediaItem mediaItem = (MediaItem) AppContext.deserialize(item);
					albumView.onItemPicked(mediaItem);
				}
			}
		}
	}

	private void initViews() {
		View header = findViewById(R.id.action_bar);
		// Pushes the action bar below the status bar by the status bar height.
		header.setPadding(0, ScreenUtils2.getStatusBarHeight(this), 0, 0);

		albumView = (AlbumView) findViewById(R.id.albumView);
		backButton = findViewById(R.id.action_back_btn);
		backButton.setOnClickListener(clickListener);
		bottomView = findViewById(R.id.bottom_view);
		sendView = (TextView)findViewById(R.id.send);
		infoView = (TextView)findViewById(R.id.info);
		bottomView.setBackgroundColor(getResources().getColor(android.R.color.black));
		bottomView.setOnClickListener(clickListener);

		// Starts at zero, so send is disabled and the counter hidden until the first pick.
		updateSendState(0);
	}

	private void loadAlbum() {
		// Runs on every resume, but the album view only starts a load on its first initWithFilter
		// call; later calls just store the filter again and rebind the listener.
		albumView.initWithFilter(this, null);
		albumView.setPhotoPickListener(photoPickListener);
	}

	/**
	 * With count 3 the counter shows "3" and send is enabled; with 0 the counter is hidden and
	 * send disabled.
	 */
	private void updateSendState(int count) {
		if(count == 0) {
			sendView.setEnabled(false);
			infoView.setVisibility(View.GONE);
		} else {
			infoView.setVisibility(View.VISIBLE);
			infoView.setText(count + "");
			sendView.setEnabled(true);
		}
	}

	private void returnSelectedPaths() {
		ArrayList<String> paths = new ArrayList<String>();
		List<MediaItem> selected = SelectionManager.getSelectedItems((MediaType) null, true);
		for (MediaItem item : selected) {
			paths.add(item.getPath());
		}

		// With nothing selected, no result is set and the activity stays open.
		if (!paths.isEmpty()) {
			Intent result = new Intent();
			result.putStringArrayListExtra("key_paths", paths);
			// The result is always tagged as a photo message, whatever the selected items are.
			result.putExtra("key_type", ChatMessage.MessageType.PHOTO.toString());
			setResult(Activity.RESULT_OK, result);
			finish();
		}
	}
}

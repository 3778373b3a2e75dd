/*
 * Shows a full-screen pager of album photos where the user checks photos and sends the selection
 * back to the caller. onCreate reads the current item and the list to show from the intent, binds
 * the views and listeners, then starts an AlbumLoadTask. The listener and task classes reach the
 * private views and state through the static accessors. Selection state lives in SelectionManager,
 * while the modified flag decides what finish returns. Confirming returns the selected paths with
 * a photo message type; otherwise, if anything was toggled, finish returns the serialized current
 * item.
 */
package com.nordafen.im.media.viewer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordafen.im.AlbumCheckClickListener;
import com.nordafen.im.AlbumDoneClickListener;
import com.nordafen.im.AlbumLoadTask;
import com.nordafen.im.AlbumPagerCloseListener;
import com.nordafen.im.AlbumPagerSelectListener;
import com.nordafen.im.AppContext;
import com.nordafen.im.BaseActivity;
import com.nordafen.im.CameraItem;
import com.nordafen.im.ChatMessage;
import com.nordafen.im.MediaItem;
import com.nordafen.im.MediaType;
import com.nordafen.im.R;
import com.nordafen.im.SelectionManager;
import com.nordafen.im.TaskRunner;

import java.util.ArrayList;
import java.util.List;

public class AlbumViewerActivity extends BaseActivity {
    private View photoHeader;
    private View backButton;
    private ImageView checkButton;
    private TextView photoPathText;
    private View checkView;
    private View photoInfoView;
    private TextView photoInfoText;
    private View loadingView;
    private AlbumPagers photoPagers;

    private View bottomView;
    private TextView selectedCountText, sendText;

    private List<MediaItem> photos = new ArrayList<MediaItem>();
    private MediaItem currentPhoto;

    /**
     * Set whenever a toggle succeeds, or through setSelectionChanged; while it is true, finish
     * puts the current item in the result.
     */
    private boolean modified = false;

    private View.OnClickListener bottomClickListener = new AlbumDoneClickListener(this);

    private View.OnClickListener toolbarClickListener = new AlbumCheckClickListener(this);

    private AlbumPagers.PageSelectListener pageSelectedListener = new AlbumPagerSelectListener(this);

    private AlbumPagers.PagerTapListener pageTabListener = new AlbumPagerCloseListener(this);

    // Accessors used by the load task and the listener classes. The empty state is shown in the
    // photo info view; the check view is the operation shown once a photo is there.
    public static AlbumPagers getAlbumPagers(AlbumViewerActivity activity) { return activity.photoPagers; }
    public static List<MediaItem> getAlbumItems(AlbumViewerActivity activity) { return activity.photos; }
    public static List<MediaItem> getPhotoList(AlbumViewerActivity activity) { return activity.photos; }
    public static MediaItem getCurrentItem(AlbumViewerActivity activity) { return activity.currentPhoto; }
    public static void setCurrentItem(AlbumViewerActivity activity, MediaItem item) { activity.currentPhoto = item; }
    public static void setSelectionChanged(AlbumViewerActivity activity, boolean changed) { activity.modified = changed; }
    public static TextView getTitleView(AlbumViewerActivity activity) { return activity.photoPathText; }
    public static ImageView getCheckView(AlbumViewerActivity activity) { return activity.checkButton; }
    public static TextView getSendButton(AlbumViewerActivity activity) { return activity.sendText; }
    public static View getLoadingView(AlbumViewerActivity activity) { return activity.loadingView; }
    public static View getFooterView(AlbumViewerActivity activity) { return activity.bottomView; }
    public static View getOperationView(AlbumViewerActivity activity) { return activity.checkView; }
    public static View getEmptyView(AlbumViewerActivity activity) { return activity.photoInfoView; }
    public static TextView getEmptyTextView(AlbumViewerActivity activity) { return activity.photoInfoText; }
    public static void refreshSelectionState(AlbumViewerActivity activity) { activity.refreshSelectedCount(); }
    public static void confirmSelection(AlbumViewerActivity activity) { activity.confirmSelection(); }
    public static void toggleSelection(AlbumViewerActivity activity, int position) { activity.toggleSelection(position); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.album_viewer_activity);

        readIntent();
        bindViews();

        // Handed to TaskRunner with ThreadMode.MULTIPLE rather than done inside onCreate.
        loadPhotoAsync();
    }

    @Override
    public void finish() {
        // confirmSelection clears this flag before calling finish, so the path result it set is
        // not replaced here by the current item.
        if (modified) {
            String photoItem = AppContext.serialize(currentPhoto);
            Intent result = new Intent();
            result.putExtra("preview_content_current_item", photoItem);
            setResult(RESULT_OK, result);
        }
        super.finish();
    }

    private void readIntent() {
        Intent intent = getIntent();
        String photoItem = intent.getStringExtra("preview_content_current_item");
        // The show-items extra is read only when a current item is present; if either extra is
        // empty, photos keeps its empty ArrayList.
        if (!TextUtils.isEmpty(photoItem)) {
            currentPhoto = (MediaItem) AppContext.deserialize(photoItem);
            String showItems = intent.getStringExtra("preview_content_show_items");
            if (!TextUtils.isEmpty(showItems)) {
                photos = (List<MediaItem>) AppContext.deserialize(showItems);
            }
        }
    }

    private void bindViews() {
        photoHeader = findViewById(R.id.photo_header);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(toolbarClickListener);

        checkButton = (ImageView) findViewById(R.id.check_button);

        photoPathText = (TextView) findViewById(R.id.photo_path);

        checkView = findViewById(R.id.check_view);
        checkView.setVisibility(View.GONE);
        checkView.setOnClickListener(toolbarClickListener);

        photoInfoView = findViewById(R.id.photo_info_view);

        photoInfoText = (TextView) findViewById(R.id.photo_info_text);

        loadingView = findViewById(R.id.photo_loading_progress);

        photoPagers = (AlbumPagers) findViewById(R.id.photo_pager_view);
        photoPagers.setOnPageTabListener(pageTabListener);
        photoPagers.setOnPageSelectedListener(pageSelectedListener);

        selectedCountText = (TextView) findViewById(R.id.info);
        sendText = (TextView) findViewById(R.id.send);
        bottomView = findViewById(R.id.bottom_view);
        bottomView.setOnClickListener(bottomClickListener);

        // Sets the footer state from whatever selection SelectionManager already holds, before any
        // photo is shown.
        refreshSelectedCount();
    }

    private void loadPhotoAsync() {
        TaskRunner.execute(TaskRunner.ThreadMode.MULTIPLE, new AlbumLoadTask(this));
    }

    /**
     * Hands the current photo list to the pagers, which rebuild their adapter contents from it.
     */
    private void showPhotos() {
        photoPagers.setPhotos(photos);
    }

    private void toggleSelection(int curPosition) {
        CameraItem item = photoPagers.getPhotoItem(curPosition);
        if (item != null) {
            // Photos are capped at 9: once 9 or more are selected, a new photo is refused with a
            // toast, but an already selected one can still be unchecked. For example, with 9
            // selected, tapping a tenth shows the toast, while tapping one of the nine unselects
            // it.
            if (SelectionManager.getSelectedCount(MediaType.PHOTO, true) >= 9 && !SelectionManager.isSelected(item)) {
                Toast toast = Toast.makeText(this, getResources().getString(R.string.album_select_exceed_capacity), Toast.LENGTH_SHORT);
                // The toast is centered and shifted 100 pixels down, and the capsule background
                // and white text are applied to the toast's own view.
                toast.setGravity(Gravity.CENTER, 0, 100);
                LinearLayout view = (LinearLayout) toast.getView();
                view.setBackgroundResource(R.drawable.common_capsule_toast);

                TextView tv = (TextView) view.getChildAt(0);
                tv.setTextColor(Color.WHITE);
                toast.show();
            } else {
                modified = true;
                // The new state is the opposite of the current one; it is written both to the
                // item's flag and to the manager's selection, and the check icon is switched to
                // match.
                boolean toggle = !SelectionManager.isSelected(item);
                SelectionManager.setSelected(item, toggle);
                SelectionManager.updateSelection(item, toggle, true);
                checkButton.setImageResource(toggle ? R.drawable.album_checked : R.drawable.album_unchecked);
            }

            // Enabled here in every case, but refreshSelectedCount below sets the final state from
            // the count, so with nothing selected the footer ends up disabled.
            bottomView.setEnabled(true);
            refreshSelectedCount();
        }
    }

    public void refreshSelectedCount() {
        // Counts selected items of every type, not only photos as the cap check in toggleSelection
        // does. With 3 selected, the counter shows "3" and both send and footer are enabled; with
        // 0, the counter is hidden and both are disabled.
        int count = SelectionManager.getSelectedCount(null, true);
        if (count == 0) {
            selectedCountText.setVisibility(View.GONE);
            sendText.setEnabled(false);
            bottomView.setEnabled(false);
        } else {
            selectedCountText.setVisibility(View.VISIBLE);
            selectedCountText.setText(count + "");
            sendText.setEnabled(true);
            bottomView.setEnabled(true);
        }
    }

    private void confirmSelection() {
        // Collects the path of each selected item in the order SelectionManager returns them.
        List<MediaItem> items = SelectionManager.getSelectedItems(null, true);
        ArrayList<String> paths = new ArrayList<String>();
        for (MediaItem item : items) {
            paths.add(item.getPath());
        }

        // With nothing selected this does nothing and the activity stays open. Otherwise modified
        // is cleared first, so that finish keeps this path result instead of replacing it with the
        // current item.
        if (!paths.isEmpty()) {
            modified = false;
            Intent result = new Intent();
            result.putStringArrayListExtra("key_paths", paths);
            result.putExtra("key_type", ChatMessage.MessageType.PHOTO.toString());
            setResult(RESULT_OK, result);
            finish();
        }
    }
}

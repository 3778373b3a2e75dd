/*
 * Abstract expandable-list adapter that shows media groups as headers, with each group's items
 * laid out as rows of columnCount cells, followed by one extra empty group at the end. The
 * constructor runs init, which sizes cells from the screen metrics and sizes the task runner cache
 * to one screenful. This class builds the group views, while its getChildView only records the
 * scroll direction. Selection lives in SelectionManager: onItemClick toggles it, and selectItem
 * and updateVisibleChecks scroll to an item and repaint the check icons and video masks on the
 * rows now on screen. Cell clicks reach the OnItemActionListener through the shared listener
 * objects.
 */
package com.nordafen.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public abstract class AlbumExpandableAdapter extends PinnedExpandableAdapter {

   
    /**
     * Holder kept in a view's tag. For a group view, item is its MediaGroup; for a cell, item is
     * its MediaItem. updateVisibleChecks treats a ViewHolder[] tag as a child row with one holder
     * per cell.
     */
    public class ViewHolder extends ImageItem {
        public Object item;
        public TextView nameView;
        public View checkView;
        public ImageView checkImage;
        public ImageView maskView;
        public TextView durationView;
        public int firstIndex;
        public int lastIndex;
        public int rowIndex;
        public int position;
        public int width;
        public int height;
        public View rootView;
    }

    protected Bitmap placeholderBitmap = null;

    protected Context context;
    protected MediaType category;
    /**
     * True when the constructor gets a null category. This is the merged gallery mode: selection
     * uses one shared list, and video cells can show a mask.
     */
    protected boolean noCategory;

    /**
     * These are defaults. init replaces columnCount, itemWidth and itemSpacing from the screen
     * metrics during construction.
     */
    protected int columnCount = 3;
    private int visibleRowCount = 6;
    protected int itemWidth = 0;
    protected int itemSpacing = 0;

    private boolean contentMode;
    /**
     * Package-visible so the click listener classes can read it at click time. They do nothing
     * while it is null.
     */
    OnItemActionListener actionListener;
  

    public void setActionListener(OnItemActionListener l) {
        actionListener = l;
    }
    protected List<MediaGroup> groups = new ArrayList<MediaGroup>();

    /**
     * Keeps the caller's list reference as is and redraws the list.
     */
    public void setGroups(List<MediaGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public AlbumExpandableAdapter(Context context, MediaType category) {
        this.context = context;
        this.category = category;
        noCategory = (category == null);

        // Called from the constructor, so a subclass override of init runs before that subclass's
        // own field initializers.
        init();
    }

    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public int getGroupCount() {
        // Adds one trailing group beyond the data. getGroupView draws it invisible.
        return groups.size() + extraGroupCount;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int rows = 0;
        // Positions past the data, including the trailing extra group, have no rows.
        if (groupPosition < 0 || groupPosition > groups.size() - extraGroupCount) {
            return 0;
        }
        // Rows are the item count divided by the column count, rounded up. For example, 10 items
        // in 3 columns give 3 full rows plus 1 partial row, so 4.
        rows = groups.get(groupPosition).getCount() / columnCount;
        if (groups.get(groupPosition).getCount() % columnCount != 0) {
            rows++;
        }
        return rows;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A child is a row and maps to the first item of that row. For example, row 2 with 3
        // columns is item 6.
        return groups.get(groupPosition).getItems().get(columnCount * childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Only Album groups have a real id. Other groups get 0, and so does the extra position,
        // because the bound check excludes it before any list access.
        if (groupPosition <= groups.size() - extraGroupCount && groups.get(groupPosition) instanceof Album) {
            return ((Album) groups.get(groupPosition)).getAlbumId();
        } else {
            return 0;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        if (groupPosition > groups.size() - extraGroupCount) {
            return 0;
        }
        // The id is the index of the row's first item across all groups in order. For example,
        // with group counts 5 and 7 and 3 columns, group 1 row 2 gives 5 + 6 = 11.
        int ret = 0;
        for (int i = 0; i < groupPosition; i++) {
            ret += groups.get(i).getCount();
        }
        return columnCount * childPosition + ret;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * One listener instance is shared by every cell. It reads actionListener from this adapter on
     * each click, so setActionListener takes effect even after views are built.
     */
    protected View.OnClickListener itemClickListener = new AlbumItemClickListener(this);

    protected View.OnLongClickListener itemLongClickListener = new AlbumItemLongClickListener(this);


    public static interface OnItemActionListener {
        void onItemClick(View v);

        void onCheckClick(View v);
        void onItemLongClick(View v);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are never selectable. Cell taps go through the click listeners instead.
        return false;
    }

    /**
     * These start at -1, so the first child request counts as scrolling down.
     */
    private int lastGroupIndex = -1;
    private int lastChildIndex = -1;


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Compares this request with the previous one. A later group, or a later row in the same
        // group, means down; an earlier or equal position means up.
        if (groupPosition > lastGroupIndex) {
            scrollingDown = true;
        } else if (groupPosition < lastGroupIndex) {
            scrollingDown = false;
        } else if (childPosition > lastChildIndex) {
            scrollingDown = true;
        } else {
            scrollingDown = false;
        }
        lastGroupIndex = groupPosition;
        lastChildIndex = childPosition;
        return null;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View groupView = convertView;
        // A new view gets a holder with only nameView looked up. A recycled view reuses the holder
        // already stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            groupView = View.inflate(context, R.layout.album_item_group_view, null);
            holder.nameView = (TextView) groupView.findViewById(R.id.album_name);
            groupView.setTag(holder);
        } else {
            holder = (ViewHolder) groupView.getTag();

        }

        // Without thumbnails, or for the trailing extra group, the compact layout is used.
        // holder.image is cleared because a recycled view may still hold the image from the
        // thumbnail layout.
        if (!pinnedListView.showsGroupThumbnails() || groupPosition >= groups.size()) {
            groupView.findViewById(R.id.content_img_layout).setVisibility(View.GONE);
            groupView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            groupView.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
            holder.image = null;
            groupView.findViewById(R.id.bottom_line).setVisibility(View.GONE);
            groupView.setBackgroundResource(R.drawable.album_item_bg);
            // Both divider rows show only on the trailing extra group, at position groups.size().
            if (groupPosition == groups.size()) {
                groupView.findViewById(R.id.add_bottom_drivider).setVisibility(View.VISIBLE);
            } else {
                groupView.findViewById(R.id.add_bottom_drivider).setVisibility(View.GONE);
            }
           
            if (groupPosition == groups.size()) {
                groupView.findViewById(R.id.bottom_drivider).setVisibility(View.VISIBLE);
            } else {
                groupView.findViewById(R.id.bottom_drivider).setVisibility(View.GONE);
            }
        } else {
            groupView.findViewById(R.id.top_line).setVisibility(View.GONE);
            groupView.findViewById(R.id.content_img_layout).setVisibility(View.VISIBLE);
            groupView.findViewById(R.id.bottom).setVisibility(View.GONE);
            holder.image = (ImageView) groupView.findViewById(R.id.content_img);
            groupView.setBackgroundResource(R.drawable.album_item_bg);
            groupView.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
            groupView.findViewById(R.id.bottom_drivider).setVisibility(View.GONE);
            groupView.findViewById(R.id.add_bottom_drivider).setVisibility(View.GONE);
        }

        // The extra group stays in the list but is invisible, leaving blank space after the last
        // real group. Only real groups are bound.
        if (groupPosition > groups.size() - 1) {
            groupView.setVisibility(View.INVISIBLE);
        } else {
            groupView.setVisibility(View.VISIBLE);
            bindGroup(groupView, groupPosition, holder, placeholderBitmap);
        }

        return groupView;
    }

    @Override
    public View getGroupHeaderView(int groupPosition, View convertView, ViewGroup parent) {
        return null;
    }

    public void selectItem(MediaItem item) {
        if (item == null) {
            return;
        }

        // The item's group is found by album id. If no group matches, the result is -1 and the
        // method returns without any change.
        int groupIndex = findGroupIndex(getAlbumId(item));
        if (groupIndex < 0 || groupIndex >= groups.size()) {
            return;
        }
        List<MediaItem> items = groups.get(groupIndex).getItems();

        boolean allSelected = true;
        for (MediaItem mediaItem : items) {
            if (!SelectionManager.isSelected(mediaItem)) {
                allSelected = false;
                break;
            }
        }
        // An item missing from the group gives -1 here, and -1 / columns is 0 in integer division,
        // so the list goes to row 0.
        int index = items.indexOf(item);
        // Scrolls unless the item is a ContentItem in merged gallery mode. For example, index 7
        // with 3 columns selects row 2.
        if (!noCategory || noCategory && !(item instanceof ContentItem)) {
            pinnedListView.setSelection(groupIndex, index / getColumnCount());
        }
        updateVisibleChecks(groups.get(groupIndex).getItems(), groupIndex, allSelected);
    }

    private int findGroupIndex(int albumId) {
        int index;
        for (MediaGroup group : groups) {
            // In merged gallery mode, album id 0 stands for the first VIDEO group. getAlbumId
            // returns 0 for every ContentItem in that mode.
            if (noCategory && albumId == 0) {
                if (group.getType() == MediaType.VIDEO) {
                    index = groups.indexOf(group);
                    return index;
                } else {
                    continue;
                }
            }
            // Otherwise the first Album with an equal id wins. Non-album groups never match a
            // nonzero id.
            if (!(group instanceof Album) || ((Album) group).getAlbumId() != albumId) {
                continue;
            }
            index = groups.indexOf(group);
            return index;
        }
        return -1;

    }

    private void updateVisibleChecks(List<MediaItem> items, int groupIndex, boolean allSelected) {

        // Walks only the list's attached children. getChildAt counts from the first visible row,
        // not from adapter positions.
        int firstVisiblePosition = pinnedListView.getListView().getFirstVisiblePosition();
        int lastVisiblePosition = pinnedListView.getListView().getLastVisiblePosition();


        int totalVisibleCount = lastVisiblePosition - firstVisiblePosition + 1;

        for (int i = 0; i < totalVisibleCount; i++) {
            View item = pinnedListView.getListView().getChildAt(i);
            Object tag = item.getTag();
            if (tag == null || !(tag instanceof ViewHolder[])) {
                continue; // group view
            }

            ViewHolder[] holders = (ViewHolder[]) tag;
            for (int j = 0; j < holders.length; j++) {
                // Empty cells in a partial last row have no item and are skipped.
                if (holders[j].item == null) {
                    continue;
                }
                if (items.contains(holders[j])) {
                    holders[j].item = items.get(j);
                }
                updateCheck(holders[j], item);
            }
        }
    }

    private void updateCheck(ViewHolder holder, View view) {
        MediaItem item = (MediaItem) holder.item;
        // The icon follows the item's selected flag, not its presence in the stored selection
        // list.
        holder.checkImage.setImageResource(SelectionManager.isSelected(item) ? R.drawable.album_checked : R.drawable.album_unchecked);
        // In merged gallery mode the mask shows on videos only while at least one item is
        // selected.
        if (noCategory) {
            if (SelectionManager.getSelectedCount(category, noCategory) >= 1 && ((MediaItem) holder.item).getType() == MediaType.VIDEO)
                holder.maskView.setVisibility(View.VISIBLE);
            else
                holder.maskView.setVisibility(View.GONE);
        }
    }

    private void bindGroup(View view, int groupIndex, ViewHolder holder, Bitmap placeholder) {
        MediaGroup group = groups.get(groupIndex);
        holder.item = group;

        // For example, a group of 12 gives the subtitle " (12)", 5 characters long.
        String subtitle = " (" + group.getCount() + ")";


        String groupName = null;
        if (group instanceof Album) {
            groupName = ((Album) group).getCategoryPath();
        } else {
            groupName = context.getResources().getString(R.string.album_video_title);
        }

        // In content mode, an album's folder path is rewritten by the first mapping whose prefix
        // matches. For example, a mapping from "/a" to "X" turns "/a/b" into "X/b".
        if (contentMode && group instanceof Album) {
            for (AlbumNameMapper.Mapping m : AlbumNameMapper.getMappings(context)) {
                if (groupName.startsWith(m.prefix)) {
                    groupName = m.replacement + groupName.substring(m.prefix.length());
                    break;
                }
            }
        }

        CharSequence text;
        int lastSegLen = 0;
        // Outside content mode the text is the group name plus the count, and only the count part
        // is greyed and set to 14 dp. For example, "Camera (12)" styles its last 5 characters.
        if (!contentMode) {
            text = group.getName() + subtitle;
            lastSegLen = subtitle.length();
        } else {
            text = groupName;
        }

        SpannableString string = new SpannableString(text);
        int len = string.length();
        string.setSpan(new ForegroundColorSpan(0xFF888888), len - lastSegLen, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan(14, true), len - lastSegLen, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Content mode moves the text to the content_name view. The holder keeps that view, so
        // later binds of a recycled view write there too.
        if (contentMode && group instanceof Album) {
            view.findViewById(R.id.album_name).setVisibility(View.GONE);
            holder.nameView = (TextView) view.findViewById(R.id.content_name);
            holder.nameView.setVisibility(View.VISIBLE);
        }

        holder.nameView.setText(string);
        // The thumbnail is the group's first item, centre-cropped, with a placeholder shown while
        // it loads.
        if (pinnedListView.showsGroupThumbnails() && group != null && !group.getItems().isEmpty()) {
            MediaItem item = group.getItem(0);
            Glide.with(context).load(item.getPath()).centerCrop().placeholder(R.drawable.photosview_item_bg).into(holder.getImage());
        }
    }

    public MediaGroup findGroupOf(MediaItem item) {
        if (item == null) {
            return null;
        }

        // A ContentItem in merged gallery mode belongs to no album group.
        if (noCategory && item instanceof ContentItem) {
            return null;
        }

        for (MediaGroup mediaGroup : groups) {
            // Returns the first Album whose id equals the item's album id.
            if (mediaGroup instanceof Album && ((Album) mediaGroup).getAlbumId() == getAlbumId(item)) {
                return mediaGroup;
            }
        }

        return null;
    }

    public void onItemClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        MediaItem item = (MediaItem) holder.item;
        if (item == null) {
            return;
        }

        boolean select = !SelectionManager.isSelected(item);
        // Allows at most 9 selected items. Trying to select one more shows a toast and changes
        // nothing; deselecting is always allowed.
        if (select && SelectionManager.getSelectedCount(category, noCategory) >= 9) {
            Toast.makeText(context, context.getResources().getString(R.string.album_select_exceed_capacity), Toast.LENGTH_SHORT).show();
            return;
        }

        // A ContentItem in merged gallery mode is never selected here. It is passed to the action
        // listener only while nothing is selected.
        if (noCategory && item instanceof ContentItem) {
            if (SelectionManager.getSelectedCount(category, noCategory) <= 0) {
                actionListener.onItemClick(v);
            }
        } else {
            // SelectionManager keeps the flag and the stored list separately, so both are updated
            // here along with the icon.
            SelectionManager.setSelected(item, select);
            holder.checkImage.setImageResource(select ? R.drawable.album_checked : R.drawable.album_unchecked);
            SelectionManager.updateSelection(item, select, noCategory);

            // Runs after every toggle so that the video masks reflect the new selected count.
            selectFirstVideo();
        }
    }

    private void selectFirstVideo() {
        // Passes the first item of the first VIDEO group to selectItem, which repaints the visible
        // checks and masks. Nothing happens if there is no video group or it is empty.
        if (noCategory) {
            MediaGroup videoGroup = null;
            for (MediaGroup g : groups) {
                if (g.getType() == MediaType.VIDEO) {
                    videoGroup = g;
                    break;
                }
            }
            if (videoGroup == null || videoGroup.getItems().isEmpty()) {
                return;
            }
            MediaItem videoItem = videoGroup.getItems().get(0);
            selectItem(videoItem);
        }
    }

    protected void init() {
        itemWidth = (int) context.getResources().getDimension(R.dimen.common_90);
        // Widens the base cell width so whole cells fill the screen. For example, with a screen
        // width of 1080 and a base width of 250, 1080 / 250 = 4, then 1080 / 4 = 270.
        itemWidth = ScreenUtils2.getScreenWidth(context) / (ScreenUtils2.getScreenWidth(context) / itemWidth);
        // With integer math this equals itemWidth, so row spacing matches the cell width.
        itemSpacing = 5 * itemWidth / 5;

        // Uses the widened width. For example, 1080 / 270 = 4 columns.
        columnCount = ScreenUtils2.getScreenWidth(context) / itemWidth;

        // The cast applies to the difference before the division. For example, with height 1920,
        // density 3 and spacing 270: (1920 − 285) / 270 = 6, plus 1 gives 7 rows.
        visibleRowCount = (int) (ScreenUtils2.getScreenHeight(context) - 95 * ScreenUtils2.getDensity(context)) / itemSpacing + 1;

        // One screenful of cells plus 2. For example, 7 rows by 4 columns gives 30.
        int maxCacheSize = visibleRowCount * columnCount + 2;
       TaskRunner.setCacheSize(maxCacheSize);
    }

    protected int getAlbumId(MediaItem item) {
        int albumId = 0;
        // A CameraItem always gives its own album id. A ContentItem does so only outside merged
        // gallery mode. Every other case gives 0, which findGroupIndex reads as the video group in
        // merged mode.
        if (item instanceof CameraItem) {
            albumId = ((CameraItem) item).getAlbumId();
        } else if (item instanceof ContentItem & !noCategory) {
            albumId = ((ContentItem) item).getAlbumId();
        }
        return albumId;
    }

    
    /**
     * The count of trailing extra groups added after the data by getGroupCount.
     */
    private int extraGroupCount = 1;

    /**
     * Updated by getChildView on each child request; protected so subclasses can read the last
     * scroll direction.
     */
    protected boolean scrollingDown = true;

}

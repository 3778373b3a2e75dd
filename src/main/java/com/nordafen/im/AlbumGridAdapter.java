/*
 * Lays out each child row of an expandable album list as a horizontal strip of columnCount
 * equal-width cells, each showing one media item of the group. Rows are built fresh or reused from
 * convertView. Each cell keeps its ViewHolder as its tag, and the row keeps the whole holder
 * array; a recycled row is rebuilt when its cell count no longer matches columnCount. Each cell
 * then gets a Glide thumbnail, a duration label for videos, and either a check mark or, for videos
 * when noCategory is set, a mask. Clicks on a cell and on its check area go to the inherited
 * itemClickListener.
 */
package com.nordafen.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class AlbumGridAdapter extends AlbumExpandableAdapter {
	public AlbumGridAdapter(Context context, MediaType category) {
		super(context, category);
	}

    @Override
    protected void init() {
        super.init();

        // Crops the item background drawable to itemWidth by itemSpacing, the same size given to
        // each cell holder, and keeps the result as the placeholder bitmap.
        Bitmap bg = BitmapLoader.fromResource(R.drawable.photosview_item_bg);
        bg = ThumbnailUtils.extractThumbnail(bg, itemWidth, itemSpacing);
        placeholderBitmap = bg;
    }

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
        // The parent's returned view is discarded; only the call itself matters here.
        super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);

        View childView = convertView;
        // Filled by one of three paths below: a fresh inflate, a rebuild of a recycled row whose
        // cell count differs, or reuse of the holders already tagged on the recycled cells.
        ViewHolder[] holders = new ViewHolder[columnCount];
		if (childView == null) {
			LinearLayout itemlayout = new LinearLayout(context);
			itemlayout.setOrientation(LinearLayout.HORIZONTAL);
			itemlayout.setPadding(0, 0, 0, 0);
			// All cells share one LayoutParams with width 0 and weight 1, so the cells split the
			// row width evenly; with 4 columns each cell gets a quarter.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    itemSpacing, 1.0f);

			for (int i = 0; i < columnCount; i++) {
				View view = View.inflate(context, R.layout.album_item_child_view, null);
				itemlayout.addView(view, lp);

                holders[i] = new ViewHolder();
                holders[i].image = (ImageView) view.findViewById(R.id.item_img);
                holders[i].maskView = (ImageView) view.findViewById(R.id.mask);
                holders[i].checkView = (View) view.findViewById(R.id.item_checkView);
				holders[i].checkImage = (ImageView) view.findViewById(R.id.item_check);
				holders[i].durationView = (TextView)view.findViewById(R.id.video_time);
                holders[i].width = itemWidth;
                holders[i].height = itemSpacing;

                view.setTag(holders[i]);
			}

            childView = itemlayout;
		} else {
			LinearLayout itemlayout = (LinearLayout) childView;
			// A recycled row built for another column count, say 3 cells when columnCount is now
			// 4, is emptied and refilled, because reading tags from it would run past its last
			// cell or keep surplus cells.
			if (itemlayout.getChildCount() != columnCount) {
				itemlayout.removeAllViews();
				itemlayout.setOrientation(LinearLayout.HORIZONTAL);
				itemlayout.setPadding(0, 0, 0, 0);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                        itemSpacing, 1.0f);

				for (int i = 0; i < columnCount; i++) {
					View view = View.inflate(context, R.layout.album_item_child_view, null);
					itemlayout.addView(view, lp);

                    holders[i] = new ViewHolder();
                    holders[i].image = (ImageView) view.findViewById(R.id.item_img);
                    holders[i].maskView = (ImageView) view.findViewById(R.id.mask);
                    holders[i].checkView = (View) view.findViewById(R.id.item_checkView);
					holders[i].checkImage = (ImageView) view.findViewById(R.id.item_check);
					holders[i].durationView = (TextView)view.findViewById(R.id.video_time);
                    holders[i].width = itemWidth;
                    holders[i].height = itemSpacing;

                    view.setTag(holders[i]);
				}
			} else {
				// The cell count matches, so the existing cells and the holders tagged on them are
				// reused as they are.
				for (int i = 0; i < columnCount; i++) {
					View view = itemlayout.getChildAt(i);
                    holders[i] = (ViewHolder)view.getTag();
				}
			}
		}
        // The row carries the holder array, while each cell keeps its own holder.
        childView.setTag((ViewHolder[]) holders);

        // The child id, cast to int, is the base to which the column index is added for each
        // holder's position.
        final int startPosition = (int) getChildId(groupPosition, childPosition);
        for (int i = 0; i < columnCount; i++) {
            // This cell's index within the group: with 3 columns, row 2 column 1 is item 7.
            final int position = childPosition * columnCount + i;
            View view = ((ViewGroup)childView).getChildAt(i);
            // Cells past the group's last item in a short final row become INVISIBLE rather than
            // GONE, so they still take their share of the width and the visible cells keep their
            // size.
            if (position >= groups.get(groupPosition).getCount()) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(itemClickListener);

                // The check area gets the same listener and the same holder tag as its cell.
                holders[i].checkView.setOnClickListener(itemClickListener);
                holders[i].checkView.setTag(holders[i]);
                holders[i].position = startPosition + i;

                MediaItem item = groups.get(groupPosition).getItem(position);
                holders[i].item = item;

                // Only videos show a duration. Otherwise the label is set to GONE, so a recycled
                // cell drops the label of an earlier video.
                if(item instanceof VideoItem){
                	holders[i].durationView.setText(TimeAndAssetUtils.formatDuration(((VideoItem)item).getDuration()));
                	holders[i].durationView.setVisibility(View.VISIBLE);
                }else{
                	holders[i].durationView.setVisibility(View.GONE);
                }
                
                // Loads the item path as a bitmap into the holder's image and shows the background
                // drawable until it arrives; a reused cell starts a new load for its new item.
                Glide.with(context).load(item.getPath())
                    .asBitmap().placeholder(R.drawable.photosview_item_bg)
                    .into(holders[i].getImage());

                SelectionManager.setSelected(item, SelectionManager.isSelected(item));

                // With noCategory set, a video gets no check mark; instead its mask is shown while
                // the selected count is above zero.
                if (noCategory && item instanceof VideoItem) {
                    holders[i].checkImage.setVisibility(View.GONE);
                    if(SelectionManager.getSelectedCount(category, noCategory) > 0){
                    	holders[i].maskView.setVisibility(View.VISIBLE);
                    }else{
                    	holders[i].maskView.setVisibility(View.GONE);
                    }
                } else {
                    // All other items hide the mask and show a checked or unchecked mark that
                    // matches the current selection state.
                    holders[i].maskView.setVisibility(View.GONE);
                    holders[i].checkImage.setImageResource(SelectionManager.isSelected(item) ?
                            R.drawable.album_checked : R.drawable.album_unchecked );
                    holders[i].checkImage.setVisibility(View.VISIBLE);
                }
            }
        }

        return childView;
	}
}

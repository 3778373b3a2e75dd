/*
 * Binds the share items from ShareHelper to grid cells: each cell shows the item's icon and label,
 * and a tap on the cell starts that item's share through ShareItemClickListener. Cells are
 * inflated only when the grid offers no view to reuse.
 */
package com.nordafen.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The grid of share ways on the invite screen (ShareHelper's items): icon and name; a tap shares.
 */
public class ShareGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<ShareHelper.ShareItem> items;

    public ShareGridAdapter(Context context, List<ShareHelper.ShareItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.socialshare_dialog_fragment_grid_item, parent, false);
        }
        ShareHelper.ShareItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.iconRes);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.labelRes);
        // Each bind sets a new listener, so a reused cell never keeps the listener of the item it
        // showed before.
        convertView.setOnClickListener(new ShareItemClickListener(item));
        return convertView;
    }
}

/*
 * Adapter for a virtual keypad grid, where each item is a map whose "name" entry gives the key
 * label. The layout depends on item order. Position 9 is a plain label key with a solid
 * title-colour background, and position 11 is the delete key, which shows its delete layout and
 * hides the text. Every other position is a normal key with the selector background. Rows are
 * recycled through a holder in the tag, so each branch sets both visibilities and a background
 * again.
 */
package com.nordafen.im;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

public class KeyboardGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Map<String, String>> items;

    public KeyboardGridAdapter(Context context, ArrayList<Map<String, String>> items) {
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
        // Positions double as ids, matching the fixed key order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeyViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.add_frd_virtual_keyboard_grid_item, null);
            holder = new KeyViewHolder();
            holder.keyText = (TextView) convertView.findViewById(R.id.btn_keys);
            holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.imgDelete);
            convertView.setTag(holder);
        } else {
            holder = (KeyViewHolder) convertView.getTag();
        }

        // Because recycled views may come from any position, this key resets the delete layout,
        // the text visibility and the background that another key may have changed.
        if (position == 9) {
            holder.deleteLayout.setVisibility(View.INVISIBLE);
            holder.keyText.setVisibility(View.VISIBLE);
            holder.keyText.setText(items.get(position).get("name"));
            // A solid colour replaces the selector drawable used by the other keys.
            holder.keyText.setBackgroundColor(context.getResources().getColor(R.color.add_frd_title_bg));
        } else if (position == 11) {
            // Of the two background calls in this branch, the later setBackground is the one that
            // stays. Its map entry is not read, and the hidden text keeps whatever the recycled
            // view had.
            holder.keyText.setBackgroundResource(R.drawable.keyboard_delete_img);
            holder.deleteLayout.setVisibility(View.VISIBLE);
            holder.keyText.setVisibility(View.INVISIBLE);
            holder.keyText.setBackground(context.getResources().getDrawable(R.drawable.add_frd_selector_gird_item));
        } else {
            // Normal keys take their label from the "name" entry. A map without that key gives a
            // null label.
            holder.deleteLayout.setVisibility(View.INVISIBLE);
            holder.keyText.setVisibility(View.VISIBLE);
            holder.keyText.setText(items.get(position).get("name"));
            holder.keyText.setBackground(context.getResources().getDrawable(R.drawable.add_frd_selector_gird_item));
        }

        return convertView;
    }

    /**
     * Holds the label view and the delete layout for one recycled key view.
     */
    public final class KeyViewHolder {
        public TextView keyText;
        public RelativeLayout deleteLayout;

    }

}

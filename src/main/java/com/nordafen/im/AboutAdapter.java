/*
 * Feeds an expandable list from a list of AboutItem rows. Each item is one group, and its view
 * shows the item's text resource plus a tip view while the item is selected. An item with a
 * non-null extra gets exactly one child line, which shows that extra as text. setItems swaps in a
 * new list and redraws the whole list, and ids are plain positions.
 */
package com.nordafen.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the about screen: one group a row, titled by its string resource, with a red tip
 * while it is marked selected; a row with an extra has that extra as its one child line.
 */
public class AboutAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    /**
     * Starts empty, so every count reads zero before setItems is first called.
     */
    private List<AboutItem> items = new ArrayList<>();

    public AboutAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<AboutItem> items) {
        // The adapter keeps the caller's list itself, so later changes to that list need another
        // notifyDataSetChanged to show.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null extra gives the group no children, so expanding it shows nothing.
        return items.get(groupPosition).extra == null ? 0 : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).extra;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids; since hasStableIds returns false, the list does not rely on them
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated only when there is no recycled view to reuse. A reused view still holds the
            // title and tip of its old row, so both are set again below on every call.
            view = inflater.inflate(R.layout.about_expandable_group_list, parent, false);
        }
        AboutItem item = items.get(groupPosition);
        ((TextView) view.findViewById(R.id.title)).setText(item.textRes);
        // GONE rather than INVISIBLE, so an unselected row leaves no empty space for the tip.
        view.findViewById(R.id.tip).setVisibility(item.selected ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        View view = convertView;
        // The one child is always at position 0; String.valueOf turns an extra of any type into
        // text through its toString.
        if (view == null) {
            view = inflater.inflate(R.layout.about_expandable_child_list, parent, false);
        }
        ((TextView) view.findViewById(R.id.child_title)).setText(String.valueOf(getChild(groupPosition, childPosition)));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child lines are display only and cannot be selected.
        return false;
    }

    /**
     * One row: its text, whether its tip shows, whether it is enabled, and an optional child
     * line.
     */
    public static class AboutItem {
        public int textRes;
        public boolean selected;
        public boolean enabled;
        public Object extra;
    }
}

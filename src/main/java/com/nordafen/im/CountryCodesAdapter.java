/*
 * Shows country entries in a RecyclerView, choosing each row's layout from the item's defaultFlag.
 * A value of 1 gives the current-location header, and any other value gives a plain row with name
 * and dial code. Every bound row carries its item as the view tag and shares one click listener,
 * which passes that item to the CountrySelectListener set with setListener. The hideDialCode flag
 * hides the code column on every row.
 */
package com.nordafen.im;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CountryCodesAdapter extends RecyclerView.Adapter {

    private List<CountryCodeItem> items = new ArrayList<>();
    /**
     * One listener serves all rows; it recovers the item from the clicked view's tag.
     */
    private View.OnClickListener itemClickListener = new AdapterItemClickListener(this);
    private Context context;
    private boolean hideDialCode;

    /**
     * Package-visible so AdapterItemClickListener can read it; while it is null, row clicks do
     * nothing.
     */
    CountrySelectListener listener;

    public CountryCodesAdapter(Context context, List<CountryCodeItem> items, boolean hideDialCode) {
        this.context = context;
        this.items = items;
        this.hideDialCode = hideDialCode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        ItemHolder holder = null;
        // The header layout has no code view, so holder.code stays null for view type 1.
        if (viewType == 1) {
            View view  = LayoutInflater.from(context).inflate(R.layout.profile_me_location_header_view, parent, false);
            holder = new ItemHolder(view);
            holder.title = (TextView)view.findViewById(R.id.countryName);
            holder.rootView = view.findViewById(R.id.currentLocationView);
        } else {
            View view  = LayoutInflater.from(context).inflate(R.layout.profile_me_countrycode_view_item, parent, false);
            holder = new ItemHolder(view);
            holder.title = (TextView)view.findViewById(R.id.title);
            holder.code = (TextView)view.findViewById(R.id.code);
            holder.rootView = view;
        }
        return holder;
    }

    public void bindItem(ItemHolder holder, int position) {
        CountryCodeItem item = items.get(position);

        holder.title.setText(item.displayCountry);
        // Showing codes needs a code view, which only the plain row layout has. The null check
        // below covers header rows when codes are hidden.
        if (!hideDialCode) {
            holder.code.setText(item.code);
            holder.code.setVisibility(View.VISIBLE);
        } else{
            if (holder.code != null) {
                holder.code.setVisibility(View.GONE);
            }
        }
        // Listener and tag are reset on every bind because holders are recycled across positions.
        holder.rootView.setOnClickListener(itemClickListener);
        holder.rootView.setTag(item);
    }

    /**
     * Takes the given list as is, without copying, and redraws every row.
     */
    public void setItems(List<CountryCodeItem> copiedItems) {
        this.items = copiedItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's defaultFlag doubles as the view type, so 1 selects the header layout in
        // createItemHolder.
        return items.get(position).defaultFlag;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(CountrySelectListener listener) {
        this.listener = listener;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView code;
        public View rootView;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    public interface CountrySelectListener {
        void onCountrySelected(CountryCodeItem country);
    }
}

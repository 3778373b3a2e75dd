/*
 * Dialog that lists a fixed set of region codes and reports the one tapped. After the view is
 * created the codes are loaded into Region2 items, and a ListView is set up with a click listener
 * and an adapter over that list. Each row's enabled state marks whether it is the region in the
 * stored S3 config. Subclasses act on the choice by overriding onRegionPicked.
 */
package com.nordafen.im;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for Region Picker.
 */
public class RegionPickerFragment extends CommonDialogFragment {

    /**
     * Each entry serves as both the label and the code of one Region2.
     */
    private static final String[] REGIONS = {
            "cn-north-1",
            "us-east-1",
            "us-east-2",
            "us-west-1",
            "us-west-2",
            "eu-central-1",
            "eu-west-1",
            "eu-west-2",
            "ap-south-1",
            "ap-northeast-1",
            "ap-northeast-2",
            "ap-southeast-1",
            "ap-southeast-2",
            "sa-east-1",
            "ca-central-1",
    };

    private ListView regionList;
    /**
     * Shared with RegionAdapter and RegionItemClickListener; loadRegions appends to it.
     */
    List<Region2> regions = new ArrayList<>();
    private RegionAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceSate) {
        super.onViewCreated(view, savedInstanceSate);

        // Regions are loaded before the list is set up, so the adapter sees them on its first
        // layout.
        loadRegions();
        setupList(getActivity());
    }

    private void loadRegions() {
        for (String region : REGIONS) {
            Region2 regionObj = new Region2(region, region);
            regions.add(regionObj);
        }
    }

    /**
     * Called with the code of the picked region; subclasses handle it.
     *
     * @param region the picked region code
     */
    public void onRegionPicked(String region) {

    }

    /**
     * Left empty, so a tap only reaches onRegionPicked.
     */
    @Override
    public void onOkClicked() {
    }

    @Override
    public void onCancelClicked() {
    }

    private void setupList(Context context) {
        super.setExpandToScreen(true);
        // The list is found inside the custom view that this layout adds to the dialog.
        View customView = addCustomView(context, R.layout.settings_switch_s3_dialog_fragment);
        regionList = (ListView) customView.findViewById(R.id.s3_lv);
        regionList.setOnItemClickListener(new RegionItemClickListener(this));
        adapter = new RegionAdapter();
        regionList.setAdapter(adapter);
    }

    /**
     * Exposes regions to the ListView and reads the current size and items on each call.
     */
    class RegionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return regions.size();
        }

        @Override
        public Object getItem(int position) {
            return regions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, as the items carry no ids of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Rows are inflated only when no recycled view is given; the ViewHolder stored as its
            // tag saves the lookup later.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                view = inflater.inflate(R.layout.settings_switch_s3_item, null);
                ViewHolder holder = new ViewHolder();
                holder.label = (TextView) view.findViewById(R.id.s3_item);
                view.setTag(holder);
            }
            final ViewHolder h = (ViewHolder) view.getTag();
            final Region2 r = regions.get(position);
            // Read on every bind, so rows follow config changes when the list redraws.
            String code = AccountPreferences.getS3Config().regionName;
            // only the currently configured region is shown as enabled
            if (r.code.equals(code)) {
                h.label.setEnabled(true);
            } else {
                h.label.setEnabled(false);
            }
            h.label.setText(r.label);

            return view;
        }

        class ViewHolder {
            TextView label;
        }

    }

    /**
     * One list entry: the text shown and the code passed to onRegionPicked.
     */
    class Region2 {
        String label;
        String code;

        Region2(String label, String code) {
            this.label = label;
            this.code = code;
        }
    }


}

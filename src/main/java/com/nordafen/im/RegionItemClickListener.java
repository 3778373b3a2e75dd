/*
 * Handles a tap in the region list by reporting the tapped region's code to the picker, then
 * running its OK handling.
 */
package com.nordafen.im;

import android.view.View;
import android.widget.AdapterView;

class RegionItemClickListener implements AdapterView.OnItemClickListener {

    final RegionPickerFragment dialog;

    RegionItemClickListener(RegionPickerFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes the picker's regions list, the same list the adapter shows.
        RegionPickerFragment.Region2 r = dialog.regions.get(position);
        dialog.onRegionPicked(r.code);
        dialog.onOkClicked();

    }


}

/*
 * Forwards a click on a country row to the adapter's selection listener, reading the chosen item
 * from the tag that bindItem set on the row view.
 */
package com.nordafen.im;

import android.view.View;

class AdapterItemClickListener implements View.OnClickListener {
    final CountryCodesAdapter adapter;

    AdapterItemClickListener(CountryCodesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        CountryCodeItem item = (CountryCodeItem)v.getTag();
        // With no listener set, the click is ignored.
        if (adapter.listener != null) {
            adapter.listener.onCountrySelected(item);
        }
    }
}

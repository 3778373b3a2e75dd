/*
 * Handles the country picker's toolbar. Back closes the activity, the search button swaps the
 * title for the search field, and the clear button empties that field.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.me.account.register.CountryCodesActivity;

public class CountryCodesClickListener implements View.OnClickListener {

    final CountryCodesActivity activity;
    public CountryCodesClickListener(CountryCodesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_type_back:
                activity.finish();
                break;
            case R.id.search_btn:
                CountryCodesActivity.getTitleText(activity).setVisibility(View.GONE);
                CountryCodesActivity.getSearchInput(activity).setVisibility(View.VISIBLE);
                break;
            case R.id.clear_input_btn:
                CountryCodesActivity.getSearchInput(activity).setText("");
                break;
            default:
                break;
        }
    }
}

/*
 * Returns the picked country to whoever opened the picker. The item and its display name go into
 * the result intent under countryCodeItem and info_region, and the activity finishes with
 * RESULT_OK.
 */
package com.nordafen.im;

import android.app.Activity;
import android.content.Intent;

import com.nordafen.im.me.account.register.CountryCodesActivity;

public class CountrySelectionListener implements CountryCodesAdapter.CountrySelectListener {

    final CountryCodesActivity activity;
    public CountrySelectionListener(CountryCodesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCountrySelected(CountryCodeItem country) {
        Intent date = new Intent();
        date.putExtra("countryCodeItem", country);
        date.putExtra("info_region", country.displayCountry);
        activity.setResult(Activity.RESULT_OK, date);
        activity.finish();
    }
}

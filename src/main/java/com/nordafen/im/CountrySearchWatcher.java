/*
 * Filters the country picker as the user types. An empty query hides the clear button and restores
 * the full list, and any other text shows the button. After each change, the activity's filtered
 * list replaces the adapter's items whenever that list is not null.
 */
package com.nordafen.im;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.nordafen.im.me.account.register.CountryCodesActivity;

import java.util.List;

public class CountrySearchWatcher implements TextWatcher {

    final CountryCodesActivity activity;
    public CountrySearchWatcher(CountryCodesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            CountryCodesActivity.getClearButton(activity).setVisibility(View.GONE);
            CountryCodesActivity.getAdapter(activity).setItems(CountryCodesActivity.getCountries(activity));
        } else {
            CountryCodesActivity.getClearButton(activity).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs after onTextChanged for the same edit, so a non-null result here replaces the
        // full list restored there.
        List filteredCountries = CountryCodesActivity.getFilteredCountries(activity);
        if (filteredCountries != null) {
            CountryCodesActivity.getAdapter(activity).setItems(filteredCountries);
        }
    }
}

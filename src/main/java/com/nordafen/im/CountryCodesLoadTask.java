/*
 * Loads the country list for the picker through TaskRunner. execute fetches the codes using the
 * activity's region flag and stores them on the activity. callback then hides the progress bar,
 * builds an adapter over that stored list, attaches the activity's selection listener and installs
 * the adapter on the list view.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.me.account.register.CountryCodesActivity;

public class CountryCodesLoadTask extends TaskRunner.BackgroundTask {

    final CountryCodesActivity activity;

    public CountryCodesLoadTask(CountryCodesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        CountryCodesActivity.setCountries(activity,CountryCodeHelper.getCountryCodes(activity, CountryCodesActivity.isRegion(activity)));
    }

    @Override
    public void callback(Exception e) {
        AppLog.info("Size","Size:"+CountryCodesActivity.getCountries(activity).size());
        CountryCodesActivity.getProgressBar(activity).setVisibility(View.GONE);
        // The region flag is passed as hideDialCode, so region picking shows country names without
        // dial codes.
        CountryCodesActivity.setAdapter(activity, new CountryCodesAdapter(activity, CountryCodesActivity.getCountries(activity), CountryCodesActivity.isRegion(activity)));

        CountryCodesActivity.getAdapter(activity).setListener(CountryCodesActivity.getAdapterListener(activity));

        CountryCodesActivity.getCountryList(activity).setAdapter(CountryCodesActivity.getAdapter(activity));
    }
}

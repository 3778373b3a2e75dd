/*
 * Builds country-code choices from the CountryCodes string array, whose entries are split on
 * commas into country ISO code and dialing code. getDefaultCountry picks one item matching the SIM
 * country. getCountryCodes builds the full list, sorted by display name. It can also insert a
 * SIM-based default at the top.
 */
package com.nordafen.im;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryCodeHelper {

    private static final String TAG = "CountryCodeHelper";

    public static CountryCodeItem getDefaultCountry(Context context) {
        String sim_country_id;

        sim_country_id = getSimCountry(context);
        // The first array entry is the fallback when no SIM country is known or none matches; an
        // entry "US,1" gives country "US" and code "+1".
        String[] load_count = context.getResources().getStringArray(R.array.CountryCodes);
        String[] country_code;
        country_code = load_count[0].split(",");
        CountryCodeItem mCountryCodeItem = new CountryCodeItem();
        mCountryCodeItem.country = country_code[0];
        mCountryCodeItem.code = "+" + country_code[1];
        if (!TextUtils.isEmpty(sim_country_id)) {
            for (int i = 0; i < load_count.length; i++) {
                // Matches by substring anywhere in the entry, and the first matching entry wins.
                if (load_count[i].contains(sim_country_id)) {
                    country_code = load_count[i].split(",");
                    mCountryCodeItem.country = country_code[0];
                    mCountryCodeItem.code = "+" + country_code[1];
                    break;
                }
            }
            AppLogger.d(TAG, mCountryCodeItem.toString());
        }
        return mCountryCodeItem;
    }

    public static List<CountryCodeItem> getCountryCodes(Context context, boolean need_default_flag) {
        String[] country_array = context.getResources().getStringArray(R.array.CountryCodes);
        List<CountryCodeItem> mCountryCodeItems = new ArrayList<CountryCodeItem>();
        Locale defaultLocale = Locale.getDefault();
        Locale.setDefault(defaultLocale);
        // Build an item for each entry of the country code array
        for (int i = 0; i < country_array.length; i++) {
            CountryCodeItem mCountryCodeItem = new CountryCodeItem();
            // index records the position in the resource array, before sorting reorders the list.
            mCountryCodeItem.index = i;
            mCountryCodeItem.code = "+" + country_array[i].split(",")[1];
            mCountryCodeItem.country = country_array[i].split(",")[0];
            // The display name is taken from a country-only Locale in the current default
            // language.
            Locale tmp_locale = new Locale("", mCountryCodeItem.country);
            mCountryCodeItem.displayCountry = tmp_locale.getDisplayCountry();
            mCountryCodeItems.add(mCountryCodeItem);
        }
        // Sorting uses the Chinese collator of CountryCodeComparator.
        Collections.sort(mCountryCodeItems, mCountryCodeComparator);

        if (need_default_flag) {
            String sim_default_country;
            sim_default_country = getSimCountry(context);
            if (!TextUtils.isEmpty(sim_default_country)) {
                CountryCodeItem mCountryCodeItem = new CountryCodeItem();
                // The default item gets index equal to the list size, e.g. 200 for 200 entries, so
                // it does not clash with any array index.
                mCountryCodeItem.index = mCountryCodeItems.size();
                for (CountryCodeItem mCountryCodeItem_tmp : mCountryCodeItems) {
                    if (sim_default_country.equalsIgnoreCase(mCountryCodeItem_tmp.country)) {
                        AppLogger.d(TAG, "item:" + mCountryCodeItem_tmp.toString());
                        mCountryCodeItem.displayCountry = mCountryCodeItem_tmp.displayCountry;
                        mCountryCodeItem.code = mCountryCodeItem_tmp.code;
                        mCountryCodeItem.country = mCountryCodeItem_tmp.country;
                        break;
                    }
                }
                // Without a matching ISO code, the item still goes in with only index and
                // defaultFlag set. With a match, that country appears twice: here at the top and
                // again in its sorted place.
                mCountryCodeItem.defaultFlag = 1;
                mCountryCodeItems.add(0, mCountryCodeItem);
            }
        }
        return mCountryCodeItems;

    }

    private static String getSimCountry(Context context) {
        String simDefaultCountryISO = null;
        // The SIM ISO code is upper-cased so it can be compared with the array's codes.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        simDefaultCountryISO = tm.getSimCountryIso().toUpperCase();
        AppLogger.i(TAG, "CountryID:" + simDefaultCountryISO);
        return simDefaultCountryISO;
    }

    private static Comparator mCountryCodeComparator = new CountryCodeComparator();

}

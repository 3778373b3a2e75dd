package com.nordafen.im;

import java.io.Serializable;

/**
 * Serializable so that it can be passed between components.
 */
public class CountryCodeItem implements Serializable {
    public String country; //country ISO code
    public String displayCountry; //country diaplay name
    public String code; // country code.
    /**
     * Set only at login or sign-up time, before the profile upload.
     */
    public String phoneNumber; //phone number with country code.
    public int index;
    /**
     * 1 marks the SIM-derived entry at the head of the list.
     */
    public int defaultFlag;

    @Override
    public String toString() {
        return "CountryCodeItem{ " +
                "mCountry:" + country +
                ",mDispalyCountry:" + displayCountry +
                ",mCode:" + code +
                " }";

    }
}

/*
 * Opens the country-code picker from the fragment's host activity with request code 15, the code
 * BasePhoneFragment.onActivityResult waits for, and clears any tip on the phone field.
 */
package com.nordafen.im;

import android.content.Intent;
import android.view.View;

import com.nordafen.im.me.account.register.CountryCodesActivity;

class CountryCodeClickListener implements View.OnClickListener
{
    final BasePhoneFragment fragment;
    
    CountryCodeClickListener(final BasePhoneFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(this.fragment.getActivity(), (Class)CountryCodesActivity.class);
        this.fragment.getActivity().startActivityForResult(intent, 15);
        this.fragment.phoneView.setTip("");
    }
}

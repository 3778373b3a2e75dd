/*
 * Base for screens that take a phone number with a country code. When its view is created it finds
 * the progress, phone and country-code views and shows the default country. Tapping the
 * country-code area opens a picker, and its result comes back through onActivityResult to replace
 * the selection. Subclasses call checkPhoneEmpty to capture and check the typed number, then read
 * phoneNumber and countryCodeItem to build a full number.
 */
package com.nordafen.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nordafen.im.me.account.widget.CommonEditView;
import com.nordafen.im.me.account.widget.ProgressView;

public class BasePhoneFragment extends BaseFragment
{
    protected ProgressView progressView;
    protected TextView countryCodeView;
    protected CommonEditView phoneView;
    /**
     * Only checkPhoneEmpty fills this, so it holds the text as of the last check, not the live
     * field.
     */
    protected String phoneNumber;
    public CountryCodeItem countryCodeItem;
    private View.OnClickListener countryCodeClickListener;
    
    public BasePhoneFragment() {
        this.countryCodeClickListener = new CountryCodeClickListener(this);
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.initViews(view);
    }
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK and 15 is the request code CountryCodeClickListener starts the
        // picker with; any other result is ignored.
        if (resultCode == -1 && requestCode == 15 && intent != null) {
            final CountryCodeItem countryCodeItem = (CountryCodeItem)intent.getSerializableExtra("countryCodeItem");
            if (countryCodeItem != null) {
                this.setCountryCodeItem(countryCodeItem);
            }
        }
    }
    
    public CountryCodeItem getCountryCodeItem() {
        // Never returns null: before an item has been set, callers get a fresh empty one.
        return (this.countryCodeItem == null) ? new CountryCodeItem() : this.countryCodeItem;
    }
    
    protected boolean checkPhoneEmpty() {
        // The text is captured first, so phoneNumber is set even when the check then fails and
        // shows the empty-phone tip.
        this.phoneNumber = this.phoneView.getContent();
        return this.phoneView.checkNotEmpty(this.getResources().getString(R.string.login_phone_empty));
    }
    
    public boolean isLoading() {
        return this.progressView.isShowing();
    }
    
    protected void showToast(final String message) {
        if (this.getContext() != null) {
            Toast.makeText(this.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
    
    private void initViews(final View view) {
        this.progressView = (ProgressView)view.findViewById(R.id.progressView);
        this.phoneView = (CommonEditView)view.findViewById(R.id.phoneView);
        this.phoneView.setEditType(CommonEditView.EditType.EDIT_PHONE);
        this.countryCodeView = (TextView)this.phoneView.findViewById(R.id.countryCode);
        view.findViewById(R.id.countryCode_view).setOnClickListener(this.countryCodeClickListener);
        this.setCountryCodeItem(CountryCodeHelper.getDefaultCountry(this.getContext()));
    }
    
    private void setCountryCodeItem(final CountryCodeItem countryCodeItem) {
        this.countryCodeItem = countryCodeItem;
        AppLog.debug("BasePhoneFragment", "CountryCodeItem:" + countryCodeItem.toString());
        // Shows the country followed by its code; country "Country" with code "+12" displays as
        // "Country+12".
        this.countryCodeView.setText(countryCodeItem.country + countryCodeItem.code);
    }
}

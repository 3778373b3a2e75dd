/*
 * Click handler that opens the privacy-policy web page through WebPageHelper, using the stored
 * context and the main_flash_secret_link string as its title; the FlashView it holds is not read.
 */
package com.nordafen.im;

import android.content.Context;
import android.view.View;

import com.nordafen.im.main.flash.FlashView;

public class PrivacyLinkListener implements View.OnClickListener {
    final Context context;
    final FlashView flashView;

    public PrivacyLinkListener(FlashView flashView, Context context) {
        this.flashView = flashView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        WebPageHelper.open(this.context, "http://w.company.example/w/app/privacy/index.html", this.context.getString(R.string.main_flash_secret_link));
    }
}

/*
 * A clickable span for the terms-of-service text in the sign-up agreement. It is drawn underlined,
 * and a tap opens the terms page in the app's own web client activity from a parsed intent URI.
 */
package com.nordafen.im;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.net.URISyntaxException;

class TermsSpan extends ClickableSpan {

    final RegisterFragment fragment;
    TermsSpan(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
    }

    @Override
    public void onClick(View widget) {
        try {
            Intent intent = Intent.parseUri("#Intent;action=com.talnero.action.WEB_CLIENT;S.url=http://cdn.appsite.example/w/tos/index.html;end",
                    0);
            // setPackage limits resolution to this app's components; NEW_TASK is added before
            // starting.
            intent.setPackage(fragment.getActivity().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fragment.getActivity().startActivity(intent);
        } catch (URISyntaxException e) {
            // A URI that fails to parse is only logged, so the tap does nothing.
            AppLog.error("AboutActivity", "execute event execption: " + e.toString());
        }
    }
}

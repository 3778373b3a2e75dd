/*
 * Handles the two buttons of the login guide screen, and both finish the guide. Skip only closes
 * it. Go first opens ReportContactsActivity with "where" set to "register", so going back from the
 * contacts screen does not return to the guide.
 */
package com.nordafen.im;

import android.content.Intent;
import android.view.View;

import com.nordafen.im.friends.report.ReportContactsActivity;
import com.nordafen.im.me.account.login.LoginGuideActivity;

public class LoginGuideClickListener implements View.OnClickListener
{
    final LoginGuideActivity loginGuideActivity;
    
    public LoginGuideClickListener(final LoginGuideActivity loginGuideActivity) {
        this.loginGuideActivity = loginGuideActivity;
    }
    
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.skip: {
                this.loginGuideActivity.finish();
                break;
            }
            case R.id.go: {
                final Intent intent = new Intent(this.loginGuideActivity, (Class)ReportContactsActivity.class);
                intent.putExtra("where", "register");
                this.loginGuideActivity.startActivity(intent);
                this.loginGuideActivity.finish();
                break;
            }
        }
    }
}

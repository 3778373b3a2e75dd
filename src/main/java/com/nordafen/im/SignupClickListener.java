/*
 * Routes taps on the first-login profile screen. The submit button calls submit, the avatar icon
 * opens the avatar picker, and other ids are ignored.
 */
package com.nordafen.im;

import android.view.View;

class SignupClickListener implements View.OnClickListener
{
    final FirstLoginProfileFragment owner;

    SignupClickListener(final FirstLoginProfileFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.submit:
                owner.submit();
                break;

            case R.id.iconView:
                owner.openAvatarPicker();
                break;
        }
    }
}

/*
 * When the passwordState control is tapped, flips the edit view's password-visible flag and then
 * applies it. The flag changes before togglePasswordVisible runs. Taps on any other id are
 * ignored.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.me.account.widget.CommonEditView;

public class PasswordToggleListener implements View.OnClickListener
{
    final CommonEditView view;

    public PasswordToggleListener(final CommonEditView view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId())
        {
            case R.id.passwordState:
                CommonEditView.setPasswordVisible(view, !CommonEditView.isPasswordVisible(view));
                CommonEditView.togglePasswordVisible(view);
                break;
        }
    }

}

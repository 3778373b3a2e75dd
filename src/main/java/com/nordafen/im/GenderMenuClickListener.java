/*
 * Turns taps in the gender menu into a selection. The first item picks the not-specified entry,
 * the second male and the third female, each passed to selectGender with the item read from the
 * activity. Cancel finishes the activity.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.me.profile.edit.GenderDialogActivity;

public class GenderMenuClickListener implements View.OnClickListener
{
    final GenderDialogActivity activity;

    public GenderMenuClickListener(final GenderDialogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any id other than these four falls through with no effect and leaves the dialog open.
        switch (v.getId())
        {
            case R.id.menu_item1:
                GenderDialogActivity.selectGender(activity, GenderDialogActivity.getNotSpecifiedItem(activity));
                break;

            case R.id.menu_item2:
                GenderDialogActivity.selectGender(activity, GenderDialogActivity.getMaleItem(activity));
                break;

            case R.id.menu_item3:
                GenderDialogActivity.selectGender(activity, GenderDialogActivity.getFemaleItem(activity));
                break;

            case R.id.menu_cancle:
                activity.finish();
                break;
        }
    }
}

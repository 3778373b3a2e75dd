/*
 * Routes taps on the avatar menu to an action by view id. The first item opens the camera, the
 * third opens the gallery, and cancel closes the activity. Any other id does nothing.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.me.profile.avatar.AvatarSettingActivity;

public class AvatarMenuClickListener implements View.OnClickListener
{
    /**
     * The host activity: the camera and gallery tap handlers receive it, and cancel finishes it.
     */
    final AvatarSettingActivity activity;

    public AvatarMenuClickListener(final AvatarSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.menu_item1:
                AvatarSettingActivity.openCamera(activity);
                break;

            case R.id.menu_cancle:
                activity.finish();
                break;

            case R.id.menu_item3:
                AvatarSettingActivity.openGallery(activity);
                break;
        }
    }
}

/*
 * Routes clicks on the two avatar source buttons to the owning ProfileEditFragment: get_from_local
 * calls loadProfile and pull_from_cloud calls pullUserInfo. Clicks from any other view id are
 * ignored.
 */
package com.nordafen.im;

import android.view.View;

class AvatarSourceClickListener implements View.OnClickListener {
        AvatarSourceClickListener(ProfileEditFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.get_from_local:
                    owner.loadProfile();
                    break;
                case R.id.pull_from_cloud:
                    owner.pullUserInfo();
                    break;
                default:
                    break;
            }
        }

        final ProfileEditFragment owner;
    }

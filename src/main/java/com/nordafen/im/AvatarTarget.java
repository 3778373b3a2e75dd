/*
 * Glide target for the blurred avatar that bindUser requests. When the bitmap arrives it shows the
 * shade overlay and uses the bitmap as the header layout's background.
 */
package com.nordafen.im;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

  class AvatarTarget  extends SimpleTarget<Bitmap> {
    final FriendProfileFragment fragment;
    
    AvatarTarget(FriendProfileFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override  
    public void onResourceReady(Bitmap resource,  
            GlideAnimation<? super Bitmap> glideAnimation) {  
        fragment.profileShade.setVisibility(View.VISIBLE);
        fragment.headerLayout.setBackground(new BitmapDrawable(resource));
    }  
}

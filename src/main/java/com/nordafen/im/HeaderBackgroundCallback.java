/*
 * Glide target for the blurred avatar. When the bitmap is ready, it makes the shade image visible
 * and sets the bitmap as the header layout's background, using the fragment's package-level
 * fields.
 */
package com.nordafen.im;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class HeaderBackgroundCallback extends SimpleTarget<Bitmap>
{
    final MyProfileFragment fragment;

    HeaderBackgroundCallback(final MyProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
        this.fragment.shadeImage.setVisibility(View.VISIBLE);
        fragment.headerLayout.setBackground(new BitmapDrawable(resource));
    }
}

/*
 * Passes each page selection from the ViewPager first to the album adapter and then to the pager's
 * page-select listener, if one is set; scroll progress and scroll state changes are ignored.
 */
package com.nordafen.im;

import android.support.v4.view.ViewPager;

import com.nordafen.im.media.viewer.AlbumPagers;

public class AlbumPageChangeListener implements ViewPager.OnPageChangeListener {
    final AlbumPagers pagers;

    public AlbumPageChangeListener(AlbumPagers pagers) {
        this.pagers = pagers;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        AlbumPagers.getAdapter(pagers).onPageSelected(i);
        // The select listener may be unset, so it is checked for null before use.
        if (AlbumPagers.getPageSelectListener(pagers) != null) {
            AlbumPagers.getPageSelectListener(pagers).onPhotoSelected(i);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}

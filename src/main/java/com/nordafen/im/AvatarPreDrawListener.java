/*
 * Starts the frame animation that FaceToFaceMembersAdapter sets as an avatar's background, just
 * before that avatar is drawn. The listener holds the adapter and the row holder it was created
 * for.
 */
package com.nordafen.im;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

class AvatarPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final FaceToFaceMembersAdapter adapter;
    final com.nordafen.im.FaceToFaceMembersAdapter.FaceToFaceViewHolder holder;
	
	AvatarPreDrawListener(FaceToFaceMembersAdapter facetofacememberssadapter, com.nordafen.im.FaceToFaceMembersAdapter.FaceToFaceViewHolder facetofacememberssadapterfacetofaceviewholder) {
		super();
		adapter = facetofacememberssadapter;
		holder = facetofacememberssadapterfacetofaceviewholder;
	}

	@Override
	public boolean onPreDraw() {
		// The cast relies on the background having been set to an animation drawable before this
		// listener was added. Returning true lets the draw pass go on.
		AnimationDrawable animationdrawable = (AnimationDrawable)holder.avatar.getBackground();
		animationdrawable.start();
		return true;
	}
}

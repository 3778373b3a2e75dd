/*
 * Renders a playback item each frame on a GL surface. Videos come through an external texture fed
 * by the item's SurfaceTexture, photos and audio covers come from bitmaps, and a fixed cover image
 * is drawn when there is no item or the item is text. A second texture is generated once, on first
 * surface creation, and its id is passed to the listener. That listener is invoked without a null
 * check, so setOnSurfaceCreatedListener must be called before the surface is first created.
 */
package com.nordafen.im.chat.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.util.AttributeSet;

import com.nordafen.im.ChatMessage;
import com.nordafen.im.ExternalTextureDrawer;
import com.nordafen.im.GLFilter;
import com.nordafen.im.PlaybackItem;
import com.nordafen.im.R;
import com.nordafen.im.TextureUtils;
import com.nordafen.im.snap.base.BaseGLView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ChatSurfaceView extends BaseGLView {

	private PlaybackItem previousMedia;
	private PlaybackItem currentMedia;

	private ExternalTextureDrawer videoDrawer;
	private float[] transformMatrix = new float[16];
	private SurfaceCreatedListener surfaceCreatedListener;

	/**
	 * -1 means not yet generated, and the id is kept across later surface creations so the
	 * listener is told only once.
	 */
	private int textureId2 = -1;

	public ChatSurfaceView(Context ctx) {
		this(ctx, null);
	}

	public ChatSurfaceView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		getHolder().addCallback(this);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		if (textureId2 == -1) {
			textureId2 = TextureUtils.generateTextureId();
			surfaceCreatedListener.onTextureCreated(textureId2);
		}
		initRenderers();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
		updateLayout(0, false, false);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		super.onDrawFrame(gl);
		// Switching items deletes the inherited shared texture and sets it to -1, so the next load
		// allocates a fresh one instead of drawing into the old item's texture.
		if (previousMedia != currentMedia) {
			if (textureId != -1) {
				GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
			}
			textureId = -1;
		}
		if (currentMedia != null && currentMedia.type != ChatMessage.MessageType.TEXT) {
			scaleType = ScaleType.CENTER_INSIDE;
			if (currentMedia.type == ChatMessage.MessageType.VIDEO) {
				videoHeight = currentMedia.height;
				videoWidth = currentMedia.width;
				// updateTexImage must come before getTransformMatrix so that the matrix describes
				// the frame just latched, not the previous one.
				currentMedia.surfaceTexture.updateTexImage();
				currentMedia.surfaceTexture.getTransformMatrix(transformMatrix);
				videoDrawer.setTransformMatrix(transformMatrix);

				updateLayout(180, true, false);
				videoDrawer.draw(textureId2, adjustedTextureBuffer, vertexBuffer);
			} else if (currentMedia.type == ChatMessage.MessageType.PHOTO) {
				if (currentMedia.bitmap != null) {
					videoHeight = currentMedia.bitmap.getHeight();
					videoWidth = currentMedia.bitmap.getWidth();
					// The returned id is stored on the item, so the next frame hands the same id
					// back to loadTexture.
					currentMedia.textureId = TextureUtils.loadTexture(currentMedia.bitmap, currentMedia.textureId, false);
					updateLayout(0, false, false);
					filter.draw(currentMedia.textureId, adjustedTextureBuffer, vertexBuffer);
				}
			} else if (currentMedia.type == ChatMessage.MessageType.AUDIO) {
				if (currentMedia.bitmap != null) {
					// Audio covers are stretched to fill the view and keep the previous video
					// size, since no width or height is read from the bitmap.
					scaleType = ScaleType.FIT_XY;
					updateLayout(0, false, false);
					currentMedia.textureId = TextureUtils.loadTexture(currentMedia.bitmap, currentMedia.textureId, false);
					filter.draw(currentMedia.textureId, adjustedTextureBuffer, vertexBuffer);
				}
			} else {
				if (currentMedia.bitmap != null) {
					videoHeight = currentMedia.bitmap.getHeight();
					videoWidth = currentMedia.bitmap.getWidth();
					textureId = TextureUtils.loadTexture(currentMedia.bitmap, textureId, false);
					updateLayout(0, false, false);
					filter.draw(textureId, adjustedTextureBuffer, vertexBuffer);
				}
			}
		} else {
			// The cover is decoded again on every frame, and its size drives the layout before the
			// draw.
			Bitmap cover = BitmapFactory.decodeResource(getResources(), R.drawable.main_session_no_chat);
			videoHeight = cover.getHeight();
			videoWidth = cover.getWidth();
			textureId = TextureUtils.loadTexture(cover, textureId, false);
			scaleType = ScaleType.FIT_XY;
			updateLayout(0, false, false);
			filter.draw(textureId, adjustedTextureBuffer, vertexBuffer);
		}
	}

	public void setOnSurfaceCreatedListener(SurfaceCreatedListener listener) {
		this.surfaceCreatedListener = listener;
	}

	/**
	 * Both renderers are created and initialised at most once for this view, even when the surface
	 * is created again.
	 */
	private void initRenderers() {
		if (filter == null) {
			filter = new GLFilter();
			filter.init();
		}
		if (videoDrawer == null) {
			videoDrawer = new ExternalTextureDrawer();
			videoDrawer.init();
		}
	}

	public interface SurfaceCreatedListener {
		void onTextureCreated(int textureId);
	}
}

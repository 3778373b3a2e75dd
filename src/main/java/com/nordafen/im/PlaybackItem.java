/*
 * Carries one frame from a render to the callbacks: its size, texture id, surface texture and
 * bitmap, message, type and progress. textureId starts at -1 rather than 0.
 */
package com.nordafen.im;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

public class PlaybackItem {
    public int width, height;
    public int textureId = -1;
    public SurfaceTexture surfaceTexture;
    public ChatMessage message;
    public Bitmap bitmap;
    public ChatMessage.MessageType type;
    public float progress;

    public PlaybackItem() { }


    public PlaybackItem(ChatMessage.MessageType type) {
        this.type = type;
    }
}

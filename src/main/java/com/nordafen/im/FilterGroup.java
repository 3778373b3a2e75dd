package com.nordafen.im;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A chain of filters run one after another: each draws into a framebuffer whose texture is the
 * next one's input. The first filter gets the caller's texture, quad and texture coordinates
 * (so it does the turning and cropping); the others copy framebuffer to framebuffer the right
 * way up. Runs on the GL thread.
 */
public class FilterGroup {

    /**
     * Copied, so later changes to the caller's list do not reach the chain.
     */
    private final List<GLFilter> filters;

    /**
     * One framebuffer and one texture per filter, at the same index; null before setOutputSize and
     * after release.
     */
    private int[] frameBuffers;
    private int[] frameBufferTextures;
    private int outputWidth;
    private int outputHeight;
    private boolean released = false;

    /**
     * Full quad and upright coordinates, used by every filter after the first.
     */
    private final FloatBuffer cubeBuffer = TextureUtils.createFloatBuffer(TextureUtils.CUBE);
    private final FloatBuffer textureBuffer = TextureUtils.createFloatBuffer(TextureUtils.TEXTURE);

    public FilterGroup(List<? extends GLFilter> filters) {
        this.filters = new ArrayList<GLFilter>(filters);
    }

    /**
     * Compiles every filter; the framebuffers follow with setOutputSize.
     */
    public void init() {
        for (GLFilter filter : filters) {
            filter.init();
        }
    }

    /**
     * True once setOutputSize has made the framebuffers.
     */
    public boolean isInitialized() {
        return frameBuffers != null;
    }

    /**
     * Size of the texture handed to the first filter.
     */
    public void setInputSize(int width, int height) {
        // Only the first filter reads the caller's texture; the others are sized in setOutputSize.
        if (!filters.isEmpty()) {
            filters.get(0).setInputSize(width, height);
        }
    }

    /**
     * Size of the picture the chain draws; (re)makes one framebuffer per filter of that size.
     */
    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
        for (int i = 0; i < filters.size(); i++) {
            filters.get(i).setOutputSize(width, height);
            // Filters after the first read the previous framebuffer, which has the output size.
            if (i > 0) {
                filters.get(i).setInputSize(width, height);
            }
        }
        // Old framebuffers go first, so a resize does not leave them behind; the GL context must
        // be current.
        deleteFrameBuffers();
        int count = filters.size();
        frameBuffers = new int[count];
        frameBufferTextures = new int[count];
        GLES20.glGenFramebuffers(count, frameBuffers, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        for (int i = 0; i < count; i++) {
            frameBufferTextures[i] = TextureUtils.create2DTexture();
            // Allocates width x height RGBA storage with no data for the texture bound on unit 0.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
        }
        // Unbound so that later GL code does not draw into or change the last framebuffer.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Runs the whole chain into the framebuffers and returns the texture holding the result (the
     * input itself when there is nothing to run). Leaves the default framebuffer bound.
     */
    public int process(int textureId, FloatBuffer cube, FloatBuffer textureCoords) {
        // Before setOutputSize or after release the input passes through unchanged.
        if (!isInitialized() || released) {
            return textureId;
        }
        int texture = textureId;
        for (int i = 0; i < filters.size(); i++) {
            texture = drawInto(i, texture, cube, textureCoords);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return texture;
    }

    /**
     * Runs the chain with the last filter drawing into the framebuffer that was bound before the
     * call (the screen), in the current viewport.
     */
    public void draw(int textureId, FloatBuffer cube, FloatBuffer textureCoords) {
        if (filters.isEmpty() || released) {
            return;
        }
        int last = filters.size() - 1;
        // A single filter, or no framebuffers yet, draws straight into the bound framebuffer; in
        // the second case the later filters are skipped.
        if (last == 0 || !isInitialized()) {
            filters.get(0).draw(textureId, cube, textureCoords);
            return;
        }
        // Saved because drawInto rebinds the framebuffer and resets the viewport.
        int[] bound = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, bound, 0);
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        int texture = textureId;
        for (int i = 0; i < last; i++) {
            texture = drawInto(i, texture, cube, textureCoords);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, bound[0]);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        // The group's own quad here, since the caller's cube and textureCoords were used by the
        // first filter.
        filters.get(last).draw(texture, cubeBuffer, textureBuffer);
    }

    /**
     * Frees the filters and framebuffers; the group is not used again.
     */
    public void release() {
        // A second call does nothing, so each filter is destroyed once.
        if (released) {
            return;
        }
        released = true;
        for (GLFilter filter : filters) {
            filter.destroy();
        }
        deleteFrameBuffers();
    }

    public boolean isReleased() {
        return released;
    }

    public void destroy() {
        release();
    }

    public boolean isDestroyed() {
        return isReleased();
    }

    /**
     * Cleared to opaque black so nothing of an earlier frame is left under the quad.
     */
    private int drawInto(int index, int texture, FloatBuffer cube, FloatBuffer textureCoords) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[index]);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (index == 0) {
            filters.get(0).draw(texture, cube, textureCoords);
        } else {
            filters.get(index).draw(texture, cubeBuffer, textureBuffer);
        }
        // This texture is the input of filter index + 1.
        return frameBufferTextures[index];
    }

    private void deleteFrameBuffers() {
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            frameBuffers = null;
            frameBufferTextures = null;
        }
    }
}

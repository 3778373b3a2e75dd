package com.nordafen.im;

import android.opengl.GLES20;

/**
 * A camera theme: lays the theme's current frame (a texture the view uploads on unit 3, the top
 * row first) over the whole picture; subclasses choose how the two are mixed. Until a frame
 * arrives the picture passes unchanged.
 */
public abstract class OverlayFilter extends GLFilter {

    private static final int OVERLAY_UNIT = 3;

    private volatile int overlayTexture = TextureUtils.NO_TEXTURE;
    private int overlayTextureLocation;
    private int hasOverlayLocation;

    /**
     * The fragment shader reads the picture from uInputTexture and the theme frame from
     * uOverlayTexture at overlayCoord(vTextureCoord); uHasOverlay is 0.0 while there is none.
     */
    protected OverlayFilter(String fragmentShaderSource) {
        super(fragmentShaderSource);
    }

    public void setTextureId(int textureId) {
        overlayTexture = textureId;
    }

    public void setOverlayTexture(int textureId) {
        setTextureId(textureId);
    }

    @Override
    protected void onInit() {
        overlayTextureLocation = getUniformLocation("uOverlayTexture");
        hasOverlayLocation = getUniformLocation("uHasOverlay");
    }

    @Override
    protected void onDrawArraysPre() {
        int texture = overlayTexture;
        bindTexture(OVERLAY_UNIT, texture, overlayTextureLocation);
        GLES20.glUniform1f(hasOverlayLocation, texture == TextureUtils.NO_TEXTURE ? 0.0f : 1.0f);
    }
}

package com.nordafen.im;

import android.opengl.GLES11Ext;

import com.talnero.filter.R;

/**
 * Draws a SurfaceTexture's external (OES) texture - the camera preview or a decoded video - as an
 * ordinary picture, so the filters after it get a 2D texture.
 */
public class ExternalTextureDrawer extends GLFilter {

    public ExternalTextureDrawer() {
        super(R.raw.oesinput);
    }

    /**
     * The matrix SurfaceTexture.getTransformMatrix gave for the frame about to be drawn.
     */
    public void setTransformMatrix(float[] matrix) {
        // The matrix is copied, so the caller may reuse its array; it must hold at least 16
        // floats.
        System.arraycopy(matrix, 0, textureMatrix, 0, 16);
    }

    @Override
    protected int getTextureTarget() {
        // An external OES texture has to be bound to this target, not to GL_TEXTURE_2D.
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
}

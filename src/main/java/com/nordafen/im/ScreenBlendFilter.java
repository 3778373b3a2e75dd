package com.nordafen.im;

import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * Lays an image over the picture in "screen" mode, which only lightens: black leaves the picture
 * as it is, light areas of the image brighten it (light leaks, glows). Without an image the
 * picture passes unchanged.
 */
public class ScreenBlendFilter extends ImageFilter {

    /**
     * Screen is 1 - (1 - a)(1 - b): a picture value of 0.5 under a blend of 0.5 gives 0.75.
     */
    private static final String SCREEN_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D uInputTexture;\n"
            + "uniform sampler2D uBlendTexture;\n"
            + "uniform float uHasBlend;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(uInputTexture, vTextureCoord);\n"
            + "    // The blend image was uploaded top row first.\n"
            + "    vec3 blend = texture2D(uBlendTexture, vec2(vTextureCoord.x, 1.0 - vTextureCoord.y)).rgb * uHasBlend;\n"
            + "    gl_FragColor = vec4(1.0 - (1.0 - color.rgb) * (1.0 - blend), color.a);\n"
            + "}\n";

    /**
     * Unit 1, because unit 0 carries the input picture.
     */
    private static final int BLEND_UNIT = 1;

    private Bitmap blendSource;
    private int blendTexture = TextureUtils.NO_TEXTURE;
    private int blendTextureLocation;
    private int hasBlendLocation;

    public ScreenBlendFilter() {
        super(SCREEN_SHADER);
    }

    /**
     * The image to lay over the picture (kept, uploaded at init); null for none.
     */
    public void setBlendSource(Bitmap bitmap) {
        // Read only in onInit, so a bitmap set after init is not uploaded until onInit runs again.
        blendSource = bitmap;
    }

    @Override
    protected void onInit() {
        if (blendSource != null) {
            // Texture binds apply to the active unit, so the upload happens on unit 1 and unit 0
            // is made active again for the input.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + BLEND_UNIT);
            blendTexture = TextureUtils.loadTexture(blendSource, TextureUtils.NO_TEXTURE, false);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
        blendTextureLocation = getUniformLocation("uBlendTexture");
        hasBlendLocation = getUniformLocation("uHasBlend");
    }

    @Override
    protected void onDrawArraysPre() {
        bindTexture(BLEND_UNIT, blendTexture, blendTextureLocation);
        // With no image uHasBlend is 0, the blend becomes black and screen returns the picture
        // unchanged.
        GLES20.glUniform1f(hasBlendLocation, blendTexture == TextureUtils.NO_TEXTURE ? 0.0f : 1.0f);
    }

    @Override
    protected void onDestroy() {
        blendTexture = deleteTexture(blendTexture);
    }
}

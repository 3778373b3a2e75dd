package com.nordafen.im;

/**
 * Sticker themes (bear, bunny, Christmas): a transparent picture drawn over the camera picture,
 * covering it where the sticker is opaque.
 */
public class StickerFilter extends OverlayFilter {

    /**
     * Half-opaque white is stored premultiplied as 0.5 with alpha 0.5; over a picture value of 0.4
     * it gives 0.5 + 0.2 = 0.7. With uHasOverlay 0 the picture is kept, and its alpha always
     * stays.
     */
    private static final String STICKER_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D uInputTexture;\n"
            + "uniform sampler2D uOverlayTexture;\n"
            + "uniform float uHasOverlay;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(uInputTexture, vTextureCoord);\n"
            + "    vec4 sticker = texture2D(uOverlayTexture, vec2(vTextureCoord.x, 1.0 - vTextureCoord.y));\n"
            + "    // Bitmaps are uploaded with premultiplied alpha: over = sticker + picture * (1 - alpha).\n"
            + "    gl_FragColor = vec4((sticker.rgb + color.rgb * (1.0 - sticker.a)) * uHasOverlay + color.rgb * (1.0 - uHasOverlay), color.a);\n"
            + "}\n";

    public StickerFilter() {
        super(STICKER_SHADER);
    }
}

package com.nordafen.im;

import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * Colour lookup: every colour is replaced by the one a lookup image holds for it. The image
 * (assets/&lt;path&gt;) is 512 x 512: 64 tiles of 64 x 64 in an 8 x 8 grid, blue choosing the tile,
 * red the column and green the row inside it. Without that image the filter uses a table that
 * keeps every colour.
 */
public class LookupFilter extends ImageFilter {

    private static final String LOOKUP_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D uInputTexture;\n"
            + "uniform sampler2D uLookupTexture;\n"
            + "vec2 tileCoord(float tile, vec3 color) {\n"
            + "    vec2 origin = vec2(mod(tile, 8.0), floor(tile / 8.0)) * 0.125;\n"
            + "    // Half a texel in from the edges of the tile, so no sample reaches the next tile.\n"
            + "    return origin + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n"
            + "}\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(uInputTexture, vTextureCoord);\n"
            + "    float blue = color.b * 63.0;\n"
            + "    vec3 low = texture2D(uLookupTexture, tileCoord(floor(blue), color.rgb)).rgb;\n"
            + "    vec3 high = texture2D(uLookupTexture, tileCoord(ceil(blue), color.rgb)).rgb;\n"
            + "    gl_FragColor = vec4(mix(low, high, fract(blue)), color.a);\n"
            + "}\n";

    private static final int LOOKUP_UNIT = 1;

    private final String assetPath;
    private int lookupTexture = TextureUtils.NO_TEXTURE;
    private int lookupTextureLocation;

    public LookupFilter(String assetPath) {
        super(LOOKUP_SHADER);
        this.assetPath = assetPath;
    }

    @Override
    protected void onInit() {
        Bitmap table = TextureUtils.loadAssetImage(AppContext.get(), assetPath);
        if (table == null) {
            table = identityTable();
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + LOOKUP_UNIT);
        lookupTexture = TextureUtils.loadTexture(table, TextureUtils.NO_TEXTURE, true);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        lookupTextureLocation = getUniformLocation("uLookupTexture");
    }

    @Override
    protected void onDrawArraysPre() {
        bindTexture(LOOKUP_UNIT, lookupTexture, lookupTextureLocation);
    }

    @Override
    protected void onDestroy() {
        lookupTexture = deleteTexture(lookupTexture);
    }

    /**
     * The lookup image that maps every colour to itself.
     */
    private static Bitmap identityTable() {
        int[] pixels = new int[512 * 512];
        for (int y = 0; y < 512; y++) {
            for (int x = 0; x < 512; x++) {
                int tile = (y / 64) * 8 + x / 64;
                int red = (x % 64) * 255 / 63;
                int green = (y % 64) * 255 / 63;
                int blue = tile * 255 / 63;
                pixels[y * 512 + x] = 0xff000000 | (red << 16) | (green << 8) | blue;
            }
        }
        return Bitmap.createBitmap(pixels, 512, 512, Bitmap.Config.ARGB_8888);
    }
}
